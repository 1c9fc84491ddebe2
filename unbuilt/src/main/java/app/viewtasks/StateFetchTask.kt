/*
 * Calls fetchState on the holder's controller, if there is one, without switching dispatchers.
 */
package app.viewtasks

class StateFetchTask(
    private val holder: ControllerHolder
) {

    suspend fun run() {
        val controller = holder.controllerReference.get() ?: return
        controller.fetchState()
    }

}
