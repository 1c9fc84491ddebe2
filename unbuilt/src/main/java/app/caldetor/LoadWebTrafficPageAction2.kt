/*
 * Runs an OpenShareSheetTask for the presenter and the stored argument, through withContext with
 * Dispatchers.c(). A null presenter returns quietly, but a non-DraraTixBaseViewController
 * presenter throws.
 */
package app.caldetor

import app.tasks.OpenShareSheetTask
import com.draratix.android.sdk.activity.DraraTixBaseViewController
import v6.Dispatchers
import v6.withContext

internal class LoadWebTrafficPageAction2(
    private val owner: PresenterScope,
    private val argument: String
) {

    suspend fun perform() {
        val controller = owner.presenterRef.get() as DraraTixBaseViewController? ?: return
        withContext(Dispatchers.c(), OpenShareSheetTask(controller, argument, null))
    }
}
