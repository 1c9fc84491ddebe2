/*
 * Runs a ReportPowerStateTask for the presenter through withContext with Dispatchers.c(). A null
 * presenter returns quietly, but a live presenter that is not a DraraTixBaseViewController throws.
 */
package app.caldetor

import app.tasks.ReportPowerStateTask
import com.draratix.android.sdk.activity.DraraTixBaseViewController
import v6.Dispatchers
import v6.withContext

internal class ControllerResumeAction(
    private val owner: PresenterScope
) {

    suspend fun perform() {
        val controller = owner.presenterRef.get() as DraraTixBaseViewController? ?: return
        withContext(Dispatchers.c(), ReportPowerStateTask(controller, null))
    }
}
