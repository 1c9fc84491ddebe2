package app.viewtasks

import com.draratix.android.sdk.activity.DraraTixBaseViewController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ControllerCloseTask(
    private val holder: ControllerHolder
) {

    suspend fun run() {
        // Cast throws for a non-null object that is not a DraraTixBaseViewController.
        val controller = holder.controllerReference.get() as DraraTixBaseViewController? ?: return
        withContext(Dispatchers.Main) {
            controller.closeController()
        }
    }

}
