package app.jsinterface

import android.webkit.JavascriptInterface
import app.webview2.WebViewPresenter

/**
 * What an offer's page calls (as AndroidOfferViewerJavascriptInterface) to reach its view model.
 */
class OfferViewerJsInterface(private val presenter: WebViewPresenter) {
    @JavascriptInterface
    fun postMessage(name: String, argsJson: String) = presenter.onJsMessage(name, argsJson)
}

/**
 * What an MRAID ad calls (as mraidJSInterface) to reach its view model.
 */
class MraidJsInterface(private val presenter: WebViewPresenter) {
    @JavascriptInterface
    fun close() = presenter.onJsMessage("close", "{}")

    @JavascriptInterface
    fun open(url: String) = presenter.onJsMessage("open", org.json.JSONObject().put("url", url).toString())

    @JavascriptInterface
    fun useCustomClose(useCustomClose: Boolean) =
        presenter.onJsMessage("useCustomClose", org.json.JSONObject().put("useCustomClose", useCustomClose).toString())
}
