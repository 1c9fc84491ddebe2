/*
 * Hands the nullable argument, unchanged even when null, to loadString on the holder's controller
 * on the main dispatcher; run does nothing if the reference is empty.
 */
package app.viewtasks

import com.draratix.android.sdk.activity.DraraTixBaseViewController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StringControllerLoadTask(
    private val holder: ControllerHolder,
    private val argument: String?
) {

    suspend fun run() {
        val controller = holder.controllerReference.get() as DraraTixBaseViewController? ?: return
        withContext(Dispatchers.Main) {
            controller.loadString(argument)
        }
    }

}
