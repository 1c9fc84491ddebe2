package app.webview

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun setActivityState(presenter: BrowserPresenter, flag: Boolean) {
    // Returns without work when the presenter no longer yields a controller.
    val controller = presenter.presenterRef.get() as WebViewController? ?: return
    // The activity state update runs on the main thread.
    withContext(Dispatchers.Main) {
        forwardNavigationUpdateTask(flag, controller)
    }
}
