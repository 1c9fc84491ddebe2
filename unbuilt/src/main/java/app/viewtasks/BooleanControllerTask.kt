/*
 * Reads the controller from the holder's reference and returns silently if it is null; otherwise
 * it calls booleanControllerCall with the stored flag on the main dispatcher.
 */
package app.viewtasks

import com.draratix.android.sdk.activity.DraraTixBaseViewController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BooleanControllerTask(
    private val holder: ControllerHolder,
    private val flag: Boolean
) {

    suspend fun run() {
        val controller = holder.controllerReference.get() as DraraTixBaseViewController? ?: return
        withContext(Dispatchers.Main) {
            controller.booleanControllerCall(flag)
        }
    }

}
