/*
 * Looks up the holder's controller and, if it is found, calls showString with the possibly null
 * argument on the main dispatcher, suspending until it returns.
 */
package app.viewtasks

import com.draratix.android.sdk.activity.DraraTixBaseViewController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StringControllerShowTask(
    private val holder: ControllerHolder,
    private val argument: String?
) {

    suspend fun run() {
        val controller = holder.controllerReference.get() as DraraTixBaseViewController? ?: return
        withContext(Dispatchers.Main) {
            controller.showString(argument)
        }
    }

}
