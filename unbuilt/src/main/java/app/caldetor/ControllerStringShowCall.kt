/*
 * Shows value through ControllerStringBlock on the main dispatcher. It skips everything when
 * presenterRef yields null and fails with ClassCastException for any other presenter type.
 */
package app.caldetor

import app.tasks.ControllerStringBlock
import com.draratix.android.sdk.activity.DraraTixBaseViewController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ControllerStringShowCall(owner: PresenterScope, value: String) {
    val c = owner.presenterRef.get() as Presenter? ?: return
    val controller = c as DraraTixBaseViewController
    withContext(Dispatchers.Main) { app.tasks.ControllerStringBlock(value) }
}
