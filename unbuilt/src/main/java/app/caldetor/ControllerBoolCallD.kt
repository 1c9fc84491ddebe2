/*
 * Passes flag to the presenter's updateFlagD, or returns silently when presenterRef holds no
 * presenter.
 */
package app.caldetor

suspend fun ControllerBoolCallD(owner: PresenterScope, flag: Boolean) {
    val c = owner.presenterRef.get() as Presenter? ?: return
    c.updateFlagD(flag)
}
