/*
 * Gets the holder's controller, skips all work when it is null, and calls refreshController on the
 * main dispatcher, suspending the caller meanwhile.
 */
package app.viewtasks

import com.draratix.android.sdk.activity.DraraTixBaseViewController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ControllerRefreshTask(
    private val holder: ControllerHolder
) {

    suspend fun run() {
        val controller = holder.controllerReference.get() as DraraTixBaseViewController? ?: return
        withContext(Dispatchers.Main) {
            controller.refreshController()
        }
    }

}
