package app.controller

/**
 * What an initialization ended in.
 */
internal sealed class InitOutcome

/**
 * Initialized; the controller stays.
 */
internal object InitSuccess : InitOutcome()

internal object ControllerFailed : InitOutcome()

internal typealias InitializationOutcome = InitOutcome
internal typealias InitializationSuccess = InitSuccess
internal typealias ControllerKept = InitSuccess
internal typealias InitializationFailure = ControllerFailed

internal class InitializationException : Exception("DraraTix initialization failed")

/**
 * Registered with an initialization controller through dispatchState.
 */
internal interface InitializationListener
