/*
 * Calls resume on the held presenter, or returns silently when presenterRef yields null.
 */
package app.caldetor

suspend fun ResumeControllerNoArg(owner: PresenterScope) {
    val c = owner.presenterRef.get() as Presenter? ?: return
    c.resume()
}
