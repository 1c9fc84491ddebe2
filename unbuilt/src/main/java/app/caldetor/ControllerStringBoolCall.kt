/*
 * Calls ControllerStringBoolBlock on the main dispatcher with value before flag, the reverse of
 * this function's parameter order. A missing presenter returns early, and a presenter of any other
 * type throws ClassCastException.
 */
package app.caldetor

import app.tasks.ControllerStringBoolBlock
import com.draratix.android.sdk.activity.DraraTixBaseViewController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ControllerStringBoolCall(
    owner: PresenterScope,
    flag: Boolean,
    value: String,
) {
    val c = owner.presenterRef.get() as Presenter? ?: return
    val controller = c as DraraTixBaseViewController
    withContext(Dispatchers.Main) {
        app.tasks.ControllerStringBoolBlock(value, flag)
    }
}
