/*
 * Sends value to ControllerStringBlockC on the main dispatcher. A missing presenter returns early,
 * and a presenter of any other type throws ClassCastException before the switch to main.
 */
package app.caldetor

import app.tasks.ControllerStringBlockC
import com.draratix.android.sdk.activity.DraraTixBaseViewController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ControllerStringCall(owner: PresenterScope, value: String) {
    val c = owner.presenterRef.get() as Presenter? ?: return
    val controller = c as DraraTixBaseViewController
    withContext(Dispatchers.Main)
    {
        app.tasks.ControllerStringBlockC(value)
    }
}
