package app.webview

import com.draratix.android.sdk.overlay.DraraTixBrowserActivity
import com.draratix.android.sdk.utility.DraraTixLog
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

internal suspend fun errorDisplayTask(
    presenter: BrowserPresenter,
    url: String
) {
    (presenter.presenterRef.get() as WebViewController?)?.let { viewModel ->
        withContext(Dispatchers.Main) {
            DraraTixLog.d("Dislay error occured while displaying the browser: $url")
            (viewModel.activityRef as DraraTixBrowserActivity?)?.finish()
            // After the activity finishes, the shared interface is destroyed and references are
            // nulled, so later tasks find no activity, state or context.
            viewModel.sharedInterface.destroy()
            viewModel.activityRef = null
            viewModel.viewModelState = null
            viewModel.context = null
        }
    }
}
