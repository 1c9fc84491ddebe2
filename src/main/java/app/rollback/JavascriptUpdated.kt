/*
 * Initialization outcome that carries the new core script URL and its version.
 */
package app.rollback

internal class JavascriptUpdated(val coreJSURL: String, val version: Int) : InitializationEvent()
