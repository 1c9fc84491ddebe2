/*
 * Passes value to the presenter's updateIndexB, or returns silently when presenterRef holds no
 * presenter.
 */
package app.caldetor

suspend fun ControllerIntCallB(owner: PresenterScope, value: Int) {
    val c = owner.presenterRef.get() as Presenter? ?: return
    c.updateIndexB(value)
}
