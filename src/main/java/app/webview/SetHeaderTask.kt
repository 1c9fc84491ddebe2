package app.webview

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun setHeaderTask(presenter: BrowserPresenter, header: String) {
    // Returns without work when the presenter no longer yields a controller.
    val controller = presenter.presenterRef.get() as WebViewController? ?: return
    // The title update runs on the main thread.
    withContext(Dispatchers.Main) {
        titleUpdateTask(controller, header)
    }
}
