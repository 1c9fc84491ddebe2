package app.caldetor

import app.tasks.ControllerIntBlock
import com.draratix.android.sdk.activity.DraraTixBaseViewController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ControllerIntCall(owner: PresenterScope, value: Int) {
    val c = owner.presenterRef.get() as Presenter? ?: return
    // This throws ClassCastException if the presenter is not a DraraTixBaseViewController, before
    // any main-thread work.
    val controller = c as DraraTixBaseViewController
    withContext(Dispatchers.Main) {
        app.tasks.ControllerIntBlock(value)
    }
}
