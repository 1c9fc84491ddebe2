package app.caldetor

import app.tasks.ControllerShowBlock
import com.draratix.android.sdk.activity.DraraTixBaseViewController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ControllerNoArgShowCall(owner: PresenterScope) {
    val c = owner.presenterRef.get() as Presenter? ?: return
    // A presenter that is not a DraraTixBaseViewController fails here with ClassCastException.
    val controller = c as DraraTixBaseViewController
    withContext(Dispatchers.Main) { app.tasks.ControllerShowBlock() }
}
