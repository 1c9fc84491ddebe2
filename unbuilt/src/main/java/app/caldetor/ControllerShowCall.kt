/*
 * Runs ControllerNoArgBlock on the main dispatcher once the held presenter is cast to the base
 * view controller class; with no presenter, nothing runs.
 */
package app.caldetor

import app.tasks.ControllerNoArgBlock
import com.draratix.android.sdk.activity.DraraTixBaseViewController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ControllerShowCall(owner: PresenterScope) {
    val c = owner.presenterRef.get() as Presenter? ?: return
    val controller = c as DraraTixBaseViewController
    withContext(Dispatchers.Main)
    {
        app.tasks.ControllerNoArgBlock()
    }
}
