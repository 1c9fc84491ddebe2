/*
 * Registers two JavaScript bridges on a container's WebView, each built around the container's
 * presenter, and wraps that step as a coroutine body for a presenter. With no presenter bound,
 * nothing is registered.
 */
package app.webview2

import app.jsinterface.MraidJsInterface
import app.jsinterface.OfferViewerJsInterface
import com.draratix.android.sdk.utility.DraraTixLog
import kotlinx.coroutines.CoroutineScope

internal fun attachJsInterfaces(container: WebViewContainer) {
    DraraTixLog.d("Attaching JS Interfaces")

    container.binding?.let { it ->


        container.webView.addJavascriptInterface(
            OfferViewerJsInterface(it),
            "AndroidOfferViewerJavascriptInterface"
        )


        container.webView.addJavascriptInterface(
            MraidJsInterface(it),
            "mraidJSInterface"
        )
    }
}

// Coroutine body that attaches the JS interfaces to the presenter's container, if it has one.
internal fun attachJsInterfacesTask(presenter: WebViewPresenter): suspend CoroutineScope.() -> Unit = {
    presenter.container?.let { attachJsInterfaces(it as WebViewContainer) }
}
