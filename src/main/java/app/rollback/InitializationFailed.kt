/*
 * Initialization outcome for a failure; the error text is dropped.
 */
package app.rollback

internal class InitializationFailed(error: String) : InitializationEvent()
