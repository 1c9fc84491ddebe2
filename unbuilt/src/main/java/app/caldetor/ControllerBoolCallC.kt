/*
 * Passes flag to the presenter's updateFlagC, or returns silently when presenterRef holds no
 * presenter.
 */
package app.caldetor

suspend fun ControllerBoolCallC(owner: PresenterScope, flag: Boolean) {
    val c = owner.presenterRef.get() as Presenter? ?: return
    c.updateFlagC(flag)
}
