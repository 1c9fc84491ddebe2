/*
 * Carries a web view's page events to the view model as named events through the EventPublisher,
 * and carries out the view model's WebViewHost calls on the web view by launching them in the
 * presenter's coroutineScope. The web view is reached through the container, so calls made while
 * the container is null do nothing. Page permission requests are answered in two steps.
 * handlePermissionRequest publishes the request under an id, and permissionResponse later looks
 * the request up in permissionRequests by that id to grant or deny it. File chooser requests keep
 * the page's callback in filePathCallback and tell the view model which types are accepted.
 */
package app.webview2

import android.net.Uri
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceResponse
import android.webkit.WebView
import app.caldetor.AdEventBridge
import app.core.Navigator
import app.core.ViewStateObserver
import app.download.DownloadObserver
import app.js.JsEngine
import com.draratix.android.sdk.annotation.RetainMethodSignature
import com.draratix.android.sdk.utility.DraraTixLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import presentation.EventPublisher

/**
 * Hands a web page's events to its view model (event names as the methods'), and does what the
 * view model asks of the web view (WebViewHost). The view model's property openLinksInApp lets
 * pages navigate in the web view; without it their links open outside the app.
 */
class WebViewPresenter internal constructor(
    var container: WebViewContainerView?,
    viewModelIdentifier: String,
    private val jsEngine: JsEngine,
    private val coroutineScope: CoroutineScope,
    private val manager: EventPublisher,
    internal val viewStateObserver: ViewStateObserver,
    private val downloadObserver: DownloadObserver,
    internal val jsEventObserver: JsEventObserver
) : WebDownloadListener, WebViewHost, WebViewOwner {
    var identifier: String = viewModelIdentifier
    val listener: WebViewPresenter get() = this
    internal val events: ViewStateObserver get() = viewStateObserver
    val permissionRequests = HashMap<Int, PermissionRequest>()
    /**
     * Read by no method shown here. The ids in permissionRequests are the requestId arguments that
     * handlePermissionRequest publishes.
     */
    var requestId = 0
    var filePathCallback: ValueCallback<Array<Uri>>? = null
    private val adEvents = AdEventBridge(manager)
    /**
     * The first lambda answers true only when openLinksInApp is the Boolean true, so a missing or
     * non-Boolean property counts as false. The second lambda reports the URL to adEvents as a
     * window open attempt.
     */
    val navigator = Navigator({ manager.getProperty("openLinksInApp") == true }) { url ->
        adEvents.onWindowOpenAttempt(url)
    }

    /**
     * Read again on each access, so it follows any reassignment of container and is null while
     * there is none.
     */
    private val webView: WebView? get() = (container as WebViewContainer?)?.webView

    init {
        // Registers with the view model during construction, before any other method of this
        // presenter can run.
        attachTo(this)
    }

    /**
     * Hands this presenter to the view model as its web view host.
     */
    fun attachTo(presenter: WebViewPresenter) {
        manager.attachHost(presenter)
    }

    /**
     * isAlert as ChromeClient passes it: an alert has OK only, a confirm OK and Cancel.
     */
    fun showJsDialog(isAlert: Boolean, url: String, message: String, result: JsResult) {
        (container as WebViewContainer?)?.showJsDialog(!isAlert, message, result)
    }

    /**
     * A page's JS interface call, which arrives on the web view's bridge thread: handed to the
     * main thread before it reaches the view model.
     */
    fun onJsMessage(name: String, argsJson: String) = onMain { jsEventObserver.onJsMessage(name, argsJson) }

    fun showFileChooser(webView: WebView, callback: ValueCallback<Array<Uri>>, params: WebChromeClient.FileChooserParams): Boolean {
        // The callback is kept so the page's chooser can be answered later. Returning true, as a
        // WebChromeClient does, claims the request for the app.
        filePathCallback = callback
        return onShowFileChooser(params)
    }

    fun onReceivedError(description: String, errorCode: String, url: String) {
        manager.publishEvent("onReceivedError", mapOf("description" to description, "errorCode" to errorCode, "url" to url))
    }

    /**
     * A null scheme is passed on as an empty string. interceptRequest returns null, so the web
     * view loads every request itself.
     */
    fun onInterceptRequest(url: String, scheme: String?, isForMainFrame: Boolean): WebResourceResponse? =
        interceptRequest(url, scheme ?: "", isForMainFrame)

    fun reload() {
        webView?.reload()
    }

    // ChromeClientListener: the page's events, for the view model.

    override fun onContainerSizeChanged(width: Float, height: Float) =
        adEvents.notifyContainerSizeChange(width.toInt(), height.toInt())

    override fun onConsoleLog(message: String, sourceID: String, lineNumber: String) =
        DraraTixLog.d("Console: $message ($sourceID:$lineNumber)")

    override fun showError(error: String) = manager.publishEvent("showError", mapOf("error" to error))

    override fun clearCache() {
        webView?.clearCache(true)
    }

    /**
     * With no web view the progress counts as 100, so the presenter reports not loading. A web
     * view at 60 is reported as loading.
     */
    override fun isLoading() = (webView?.progress ?: 100) < 100

    override fun setTitle(title: String) = manager.publishEvent("setTitle", mapOf("title" to title))

    override fun getUserAgent(): String = webView?.settings?.userAgentString ?: ""

    override fun updateState(
        canGoBack: Boolean,
        canGoForward: Boolean,
        index: Int,
        url: String?,
        host: String?,
        title: String?,
        history: ArrayList<*>
    ) = manager.publishEvent(
        "updateState",
        mapOf(
            "canGoBack" to canGoBack, "canGoForward" to canGoForward, "index" to index, "url" to url,
            "host" to host, "title" to title, "history" to JSONArray(history)
        )
    )

    /**
     * Resources go out as a JSON array under permissionId. The view model answers through
     * permissionResponse with that same id.
     */
    override fun handlePermissionRequest(request: PermissionRequest, requestId: Int) = manager.publishEvent(
        "permissionRequest",
        mapOf("permissions" to JSONArray(request.resources), "permissionId" to requestId)
    )

    override fun onShowFileChooser(params: WebChromeClient.FileChooserParams): Boolean {
        manager.publishEvent("showFileChooser", mapOf("acceptTypes" to JSONArray(params.acceptTypes)))
        return true
    }

    /**
     * Shown with isAlert false, so the dialog gets OK and Cancel. Returning true tells the caller
     * the dialog is handled here.
     */
    override fun onJsConfirm(handled: Boolean, msg: String, statement: String, resultCallback: JsResult): Boolean {
        showJsDialog(false, statement, msg, resultCallback)
        return true
    }

    override fun interceptRequest(url: String, scheme: String, isForMainFrame: Boolean): WebResourceResponse? = null

    /**
     * True only when the view model's interactive property is the Boolean true.
     */
    override fun isInteractive() = manager.getProperty("interactive") == true

    override fun isReady() = container != null

    /**
     * Only the URL and the MIME type reach the download observer. The other arguments are dropped.
     */
    override fun onDownloadStart(url: String, userAgent: String, contentDisposition: String, mimetype: String, contentLength: Long) =
        downloadObserver.onDownloadStart(url, mimetype)

    // WebViewHost: what the view model asks of the web view, done on the main thread.

    @RetainMethodSignature
    override fun addJavascriptInterface() = onMain(attachJsInterfacesTask(this))

    @RetainMethodSignature
    override fun imageCaptured(data: String) = onMain { imageCaptureTask(this@WebViewPresenter, data)(this) }

    @RetainMethodSignature
    override fun navigateBack() = onMain { webView?.goBack() }

    @RetainMethodSignature
    override fun navigateForward() = onMain { webView?.goForward() }

    @RetainMethodSignature
    override fun pauseJSExecution() = onMain { (container as WebViewContainer?)?.pause() }

    /**
     * Example: {"permissionId":3,"granted":true} grants every resource request 3 asked for. A
     * missing or false granted denies it. Without permissionId, getInt throws JSONException.
     */
    @RetainMethodSignature
    override fun permissionResponse(response: String) {
        val answer = JSONObject(response)
        // The request is removed before it is answered, so a second response for the same id, or
        // one for an unknown id, returns without doing anything.
        val request = permissionRequests.remove(answer.getInt("permissionId")) ?: return
        onMain { if (answer.optBoolean("granted")) request.grant(request.resources) else request.deny() }
    }

    @RetainMethodSignature
    override fun postUrl(url: String, postData: String) = onMain { webView?.postUrl(url, postData.toByteArray()) }

    @RetainMethodSignature
    override fun removeJavascriptInterface() = onMain { (container as WebViewContainer?)?.removeJsInterfaces() }

    @RetainMethodSignature
    override fun resumeJSExecution() = onMain { (container as WebViewContainer?)?.resume() }

    @RetainMethodSignature
    override fun runScript(script: String) = onMain { (container as WebViewContainer?)?.evaluateScript(script) }

    @RetainMethodSignature
    override fun setAdHtml(html: String) = onMain {
        webView?.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
    }

    /**
     * JSONObject.quote turns data into a quoted, escaped JS string literal. For example, a"b
     * becomes "a\"b". The message is posted to the page with target origin '*'.
     */
    @RetainMethodSignature
    override fun setCatalogFramePost(data: String) = onMain {
        (container as WebViewContainer?)?.evaluateScript("window.postMessage(${JSONObject.quote(data)}, '*');")
    }

    @RetainMethodSignature
    override fun setUrl(url: String) = onMain { container?.let { NavigationHelper.loadUrl(it as NavigationHelper, url) } }

    /**
     * Keys missing from the JSON take fromJson's defaults. For example, "{}" gives JavaScript and
     * DOM storage on, background FFFFFF and zoom off. The new settings replace the old ones whole
     * before applySettings runs.
     */
    @RetainMethodSignature
    override fun updateWebViewConfiguration(config: String) = onMain {
        (container as WebViewContainer?)?.let {
            it.settings = WebViewConfig.fromJson(JSONObject(config))
            it.applySettings()
        }
    }

    /**
     * Launches block in coroutineScope and returns at once without waiting. Which thread it runs
     * on depends on that scope's dispatcher.
     */
    private fun onMain(block: suspend CoroutineScope.() -> Unit) {
        coroutineScope.launch(block = block)
    }
}

/**
 * What the page posts through its JS interfaces, for the view model.
 */
internal class JsEventObserver(private val manager: EventPublisher) {
    fun onJsMessage(name: String, argsJson: String) {
        // argsJson must be JSON object text. Anything else makes the JSONObject constructor throw
        // here, before anything is published.
        manager.publishEvent("jsMessage", mapOf("name" to name, "args" to JSONObject(argsJson)))
    }
}
