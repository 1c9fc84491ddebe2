/*
 * Passes value to the presenter's updateIndexC, or returns silently when presenterRef holds no
 * presenter.
 */
package app.caldetor

suspend fun ControllerIntCallC(owner: PresenterScope, value: Int) {
    val c = owner.presenterRef.get() as Presenter? ?: return
    c.updateIndexC(value)
}
