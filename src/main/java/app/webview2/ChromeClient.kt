/*
 * Routes the WebView's browser-level callbacks to the presenter: JS alert and confirm dialogs,
 * permission requests, file choosers and popup windows. Each callback casts its owner to
 * WebViewPresenter, so an owner of any other WebViewOwner type fails with a ClassCastException. A
 * popup gets a fresh WebView, and that WebView's first navigation is handed to the presenter's
 * navigator.
 */
package app.webview2

import android.graphics.Bitmap
import android.net.Uri
import android.os.Message
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import app.controller.SdkConfig

class ChromeClient(
    val client: WebViewOwner,
    // Only read when the default is used; the value itself is not kept.
    sessionTracker: Any? = SdkConfig.initializationController?.sessionTracker
) : WebChromeClient() {

    /**
     * Falls back to a blank 10 by 10 bitmap when the platform supplies no poster, so the result is
     * never null.
     */
    override fun getDefaultVideoPoster(): Bitmap? =
        super.getDefaultVideoPoster() ?: Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)

    override fun onCreateWindow(
        view: WebView,
        isDialog: Boolean,
        isUserGesture: Boolean,
        resultMsg: Message
    ): Boolean {

        val webView = WebView(view.context)

        webView.setWebViewClient(PopupWebViewClient(webView, this))

        // The platform passes a WebViewTransport in the message; setting its webView and sending
        // the message hands the new window back to the page.
        val transport = resultMsg.obj as WebView.WebViewTransport

        transport.webView = webView

        resultMsg.sendToTarget()
        return true
    }


    override fun onJsAlert(
        view: WebView,
        url: String,
        message: String,
        result: JsResult
    ): Boolean {
        (client as WebViewPresenter).showJsDialog(true, url, message, result)

        return true
    }


    override fun onJsConfirm(
        view: WebView,
        url: String,
        message: String,
        result: JsResult
    ): Boolean {

        (client as WebViewPresenter).showJsDialog(false, url, message, result)
        return true
    }

    override fun onPermissionRequest(request: PermissionRequest) {
        (client as WebViewPresenter).let {
            // Stores the request under the current id before the listener sees that id, then
            // advances the counter so each request gets its own key, e.g. ids 0, 1 and 2 for three
            // requests.
            it.permissionRequests[it.requestId] = request
            it.listener.handlePermissionRequest(
                request,
                it.requestId
            )
            it.requestId = it.requestId + 1
        }
    }


    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams
    ): Boolean =
        (client as WebViewPresenter).showFileChooser(webView, filePathCallback, fileChooserParams)

}
