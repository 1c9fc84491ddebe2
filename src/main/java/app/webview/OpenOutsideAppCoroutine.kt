package app.webview

import app.utility.ExternalLinks

/**
 * A [Coroutine] used for opening an external URL from within the DraraTixBrowser
 */
internal class OpenOutsideAppCoroutine(
    private val presenter: WebViewController,
    private val url: String
) {

    suspend operator fun invoke() {
        // Without a context nothing opens and no listener is called.
        val context = presenter.context ?: return

        // Open outside the application if the task is successful
        if (ExternalLinks.openUrl(context, url)) {
            // Nothing is notified if the presenter has no viewModelState or the bridge has no
            // listener.
            presenter.viewModelState?.bridge?.listener?.onLeftApplication()
        }
    }
}
