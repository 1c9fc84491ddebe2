/*
 * Passes value to the presenter's updateText, or returns silently when presenterRef holds no
 * presenter.
 */
package app.caldetor

suspend fun ControllerStringCallC(owner: PresenterScope, value: String) {
    val c = owner.presenterRef.get() as Presenter? ?: return
    c.updateText(value)
}
