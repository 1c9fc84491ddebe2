/*
 * Forwards the nullable argument to removeString on the holder's controller after switching to the
 * main dispatcher; a missing controller ends run early without calling anything.
 */
package app.viewtasks

import com.draratix.android.sdk.activity.DraraTixBaseViewController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StringControllerRemoveTask(
    private val holder: ControllerHolder,
    private val argument: String?
) {

    suspend fun run() {
        val controller = holder.controllerReference.get() as DraraTixBaseViewController? ?: return
        withContext(Dispatchers.Main) {
            controller.removeString(argument)
        }
    }

}
