/*
 * Gets the presenter's WebViewController, returning early if there is none, then runs the
 * back-button update with the given flag on the main thread.
 */
package app.webview

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun setBackButtonEnabledTask(presenter: BrowserPresenter, enabled: Boolean) {
    val controller = presenter.presenterRef.get() as WebViewController? ?: return
    withContext(Dispatchers.Main) {
        BackButtonCoroutine(enabled, controller)()
    }
}
