package app.webview

import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

internal suspend fun eventDispatchTask(
    presenter: BrowserPresenter,
    url: String
) {
    (presenter.presenterRef.get() as WebViewController?)?.let { viewModel ->
        withContext(Dispatchers.Main) {
            // Opens the share sheet for url on the main thread.
            ShareSheetCoroutine(viewModel, url)()
        }
    }
}
