package app.caldetor

import app.tasks.RequestPermissionsTask
import com.draratix.android.sdk.activity.DraraTixBaseViewController
import v6.Dispatchers
import v6.withContext

internal class ShowWebTrafficHeaderAction(
    private val owner: PresenterScope,
    private val argument: String,
    private val headerIndex: Int
) {

    suspend fun perform() {
        // A cleared reference returns quietly, but a live presenter that is not a
        // DraraTixBaseViewController throws.
        val controller = owner.presenterRef.get() as DraraTixBaseViewController? ?: return
        // headerIndex is passed to the task first, ahead of the controller and argument.
        withContext(Dispatchers.c(), RequestPermissionsTask(headerIndex, controller, argument, null))
    }
}
