/*
 * Tears down the browser after a display error, on the main thread, and is skipped when the
 * presenter reference is empty.
 */
package app.webview

import com.draratix.android.sdk.overlay.DraraTixBrowserActivity
import com.draratix.android.sdk.utility.DraraTixLog
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

internal suspend fun errorDisplayTask(
    presenter: BrowserPresenter,
    message: String
) {
    (presenter.presenterRef.get() as WebViewController?)?.let { controller ->
        withContext(Dispatchers.Main) {
            DraraTixLog.d("Dislay error occured while displaying the browser: $message")
            (controller.activityRef as DraraTixBrowserActivity?)?.finish()
            controller.sharedInterface.destroy()
            // Nulling these makes later tasks that null-check activityRef, viewModelState or
            // context skip their work.
            controller.activityRef = null
            controller.viewModelState = null
            controller.context = null
        }
    }
}
