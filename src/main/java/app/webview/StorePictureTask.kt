/*
 * Gets the presenter's controller, returning early if there is none, then passes the URL to the
 * callback task on the main thread.
 */
package app.webview

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun storePictureTask(presenter: BrowserPresenter, url: String) {
    val controller = presenter.presenterRef.get() as WebViewController? ?: return
    withContext(Dispatchers.Main) {
        callbackInvokeTask(controller, url)
    }
}
