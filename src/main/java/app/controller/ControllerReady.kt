/*
 * Initialization outcome carrying a controller that becomes the new core.
 */
package app.controller

internal class ControllerReady(val draraTixController: InitializationController) : InitOutcome()
