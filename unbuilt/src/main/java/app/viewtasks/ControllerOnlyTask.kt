/*
 * Looks up the holder's controller and, when it is present, runs controllerOnly on the main
 * dispatcher; run suspends until that call finishes.
 */
package app.viewtasks

import com.draratix.android.sdk.activity.DraraTixBaseViewController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ControllerOnlyTask(
    private val holder: ControllerHolder
) {

    suspend fun run() {
        val controller = holder.controllerReference.get() as DraraTixBaseViewController? ?: return
        withContext(Dispatchers.Main) {
            controller.controllerOnly()
        }
    }

}
