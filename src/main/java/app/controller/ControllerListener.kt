package app.controller

/**
 * A controller that a view's listener reports to.
 */
internal interface ControllerListener : InitializationListener
