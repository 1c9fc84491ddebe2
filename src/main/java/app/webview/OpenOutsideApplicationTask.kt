/*
 * Opens url outside the app on the main thread through OpenOutsideAppCoroutine, and is skipped
 * when the presenter reference yields no controller.
 */
package app.webview

import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

internal suspend fun openOutsideApplicationTask(
    presenter: BrowserPresenter,
    url: String
) {
    (presenter.presenterRef.get() as WebViewController?)?.let { controller ->
        withContext(Dispatchers.Main) {
            OpenOutsideAppCoroutine(controller, url)()
        }
    }
}
