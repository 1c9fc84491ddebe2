/*
 * Lets code in app.omsdk name the Open Measurement session OmSdkSession.
 */
package app.omsdk

internal typealias OmSdkSession = app.om.OmSdkSession
