/*
 * Passes the argument to stringCall on the holder's controller when it is present, without
 * switching dispatchers.
 */
package app.viewtasks

class StringCallTask(
    private val holder: ControllerHolder,
    private val argument: String
) {

    suspend fun run() {
        val controller = holder.controllerReference.get() ?: return
        controller.stringCall(argument)
    }

}
