/*
 * Gives the default power-save mode listener a name in app.powersave.
 */
package app.powersave

typealias PowerSaveModeListener = com.draratix.android.sdk.powersavemode.DefaultPowerSaveModeListener
