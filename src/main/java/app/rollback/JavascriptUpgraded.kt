/*
 * Upgrade outcome that carries the newCoreJS string.
 */
package app.rollback

internal class JavascriptUpgraded(val newCoreJS: String) : UpgradeEvent()
