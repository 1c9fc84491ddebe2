/*
 * Sends the stored argument to stringControllerAsync on the holder's controller on the main
 * dispatcher; a null reference makes run return without acting.
 */
package app.viewtasks

import com.draratix.android.sdk.activity.DraraTixBaseViewController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StringControllerAsyncTask(
    private val holder: ControllerHolder,
    private val argument: String
) {

    suspend fun run() {
        val controller = holder.controllerReference.get() as DraraTixBaseViewController? ?: return
        withContext(Dispatchers.Main) {
            controller.stringControllerAsync(argument)
        }
    }

}
