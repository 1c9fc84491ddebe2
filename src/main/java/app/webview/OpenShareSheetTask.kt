package app.webview

import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

internal suspend fun openShareSheetTask(
    presenter: BrowserPresenter,
    data: String
) {
    (presenter.presenterRef.get() as WebViewController?)?.let { controller ->
        withContext(Dispatchers.Main) {
            // Opens the share sheet for data on the main thread.
            ShareSheetCoroutine(controller, data)()
        }
    }
}
