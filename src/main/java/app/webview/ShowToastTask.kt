/*
 * Gets the presenter's controller, returning early if there is none, then runs the toast task for
 * the message resource on the main thread.
 */
package app.webview

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun showToastTask(presenter: BrowserPresenter, messageRes: Int) {
    val controller = presenter.presenterRef.get() as WebViewController? ?: return
    withContext(Dispatchers.Main) {
        toastMessageTask(controller, messageRes)
    }
}
