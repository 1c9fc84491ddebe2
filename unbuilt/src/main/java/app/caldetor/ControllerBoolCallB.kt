/*
 * Passes flag to the presenter's updateFlagB, or returns silently when presenterRef holds no
 * presenter.
 */
package app.caldetor

suspend fun ControllerBoolCallB(owner: PresenterScope, flag: Boolean) {
    val c = owner.presenterRef.get() as Presenter? ?: return
    c.updateFlagB(flag)
}
