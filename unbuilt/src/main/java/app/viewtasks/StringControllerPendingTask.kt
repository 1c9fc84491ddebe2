/*
 * Calls stringControllerPending with the stored argument on the main dispatcher once the holder
 * yields a controller; when the reference returns null, run ends without any call.
 */
package app.viewtasks

import com.draratix.android.sdk.activity.DraraTixBaseViewController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StringControllerPendingTask(
    private val holder: ControllerHolder,
    private val argument: String
) {

    suspend fun run() {
        val controller = holder.controllerReference.get() as DraraTixBaseViewController? ?: return
        withContext(Dispatchers.Main) {
            controller.stringControllerPending(argument)
        }
    }

}
