/*
 * Hands value to ControllerStringBlockB on the main dispatcher. It returns early without a
 * presenter and throws ClassCastException before switching when the presenter has another type.
 */
package app.caldetor

import app.tasks.ControllerStringBlockB
import com.draratix.android.sdk.activity.DraraTixBaseViewController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ControllerStringCallB(owner: PresenterScope, value: String) {
    val c = owner.presenterRef.get() as Presenter? ?: return
    val controller = c as DraraTixBaseViewController
    withContext(Dispatchers.Main)
    {
        app.tasks.ControllerStringBlockB(value)
    }
}
