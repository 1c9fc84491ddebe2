package app.caldetor

suspend fun ControllerEnabledCheck(owner: PresenterScope, value: Boolean) {
    // Only looks up the presenter; the flag is not acted on.
    @Suppress("UNUSED_VARIABLE")
    val c = owner.presenterRef.get() as Presenter? ?: return
}
