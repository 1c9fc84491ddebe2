/*
 * Calls dispatchState on the holder's controller, if there is one, on the caller's dispatcher.
 */
package app.viewtasks

class StateDispatchTask(
    private val holder: ControllerHolder
) {

    suspend fun run() {
        val controller = holder.controllerReference.get() ?: return
        controller.dispatchState()
    }

}
