package app.webview2

import android.net.Uri
import com.draratix.android.sdk.utility.DraraTixLog
import kotlinx.coroutines.CoroutineScope

// Coroutine body that hands the captured image path to the pending file chooser callback.
internal fun imageCaptureTask(presenter: WebViewPresenter, path: String): suspend CoroutineScope.() -> Unit = {
    if (path.isBlank()) {
        // Passing null tells the file chooser that no file was chosen.
        DraraTixLog.d("Image capture returned with empty path.")
        presenter.filePathCallback?.onReceiveValue(null)
    } else {
        // Afterwards the callback is cleared, so each chooser request is answered only once.
        presenter.filePathCallback?.onReceiveValue(arrayOf(Uri.parse(path)))
    }
    presenter.filePathCallback = null
}
