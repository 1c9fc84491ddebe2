/*
 * Calls performCheck on the presenter, or does nothing if presenterRef yields null.
 */
package app.caldetor

internal class ControllerCheckAction(
    private val owner: PresenterScope
) {

    suspend fun perform() {
        owner.presenterRef.get()?.performCheck()
    }
}
