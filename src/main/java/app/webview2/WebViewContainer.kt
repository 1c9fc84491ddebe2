/*
 * A FrameLayout that hosts one WebView and ties it to a WebViewPresenter. The first bind creates
 * the presenter from the SDK's presenter factory, installs the page, chrome and download handlers,
 * and registers the JS bridges; later binds only retarget the listener's identifier. Container and
 * presenter point at each other, and destroy clears both links before destroying the WebView.
 * Attach, detach and size events are forwarded to the presenter while one is bound.
 */
package app.webview2

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.webkit.JsResult
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import app.R
import app.controller.SdkConfig
import app.core.ColorParser
import app.core.ViewStateObserver
import app.download.DownloadObserver
import com.draratix.android.sdk.utility.DraraTixLog
import presentation.DefaultPresenterFactory
import presentation.EventPublisherFactory
import presentation.PresenterFactory

class WebViewContainer(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
    styleName: String? = null,
    webView: WebView = WebViewFactory.create(context)

) : FrameLayout(context, attrs, defStyle),
    WebViewContainerView, NavigationHelper {

    /**
     * Only used by applySettings; while it is null, that call does nothing.
     */
    var settings: WebViewConfig? = null
    var webView: WebView = webView

    /**
     * Null until bind finds a presenter factory and null again after destroy; while it is null,
     * the JS bridges and event forwarding are skipped.
     */
    var binding: WebViewPresenter? = null

    /**
     * Serves as the dialog owner in showJsDialog, which shows nothing while this is null.
     */
    override var containingActivity: Activity? = null

    override val currentUrl: String? get() = webView.url

    override val progress: Int get() = webView.progress

    init {
        attachWebView(webView)
    }

    private fun getPresenterFactory(): PresenterFactory? =
        SdkConfig.initializationController?.applicationModule?.presenterFactory

    fun destroy() {
        if (binding?.listener?.isInteractive() == true) {

            webView.loadUrl("about:blank")
        }
        // The bridges must be removed while binding is still set, because removeJsInterfaces does
        // nothing once binding is null.
        removeJsInterfaces()

        binding?.container = null

        binding = null

        containingActivity = null

        webView.setWebChromeClient(null)

        // Dropping the chrome client and installing a bare WebViewClient stops late callbacks from
        // reaching the released presenter.
        webView.setWebViewClient(WebViewClient())
        webView.destroy()
    }


    fun attachWebView(webView: WebView) {

        webView.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )

        addView(webView)
    }


    fun evaluateScript(script: String) {

        webView.evaluateJavascript(script, null)
    }


    fun bind(viewModelIdentifier: String, userAgent: String?) {
        // A null or blank agent leaves the WebView's current user agent string in place.
        if (userAgent.isNullOrBlank().not()) {
            webView.getSettings().setUserAgentString(userAgent)
        }
        // Rebinding keeps the existing presenter: bind("a") then bind("b") renames the listener
        // and reattaches it, while bind("a") again does nothing. Both cases return before the
        // bridges are re-added.
        binding?.let { binding ->

            if (binding.listener.identifier != viewModelIdentifier) {
                DraraTixLog.d("Rebind webview from ${binding.listener.identifier} to $viewModelIdentifier")
                binding.listener.identifier = viewModelIdentifier

                binding.listener.attachTo(binding)
            }
            return
        }
        // Without an initialized SDK there is no factory, so no presenter is made, binding stays
        // null and the attachJsInterfaces call below registers nothing.
        getPresenterFactory()?.let { presenterFactory ->
            val factory = presenterFactory as DefaultPresenterFactory

            // One event publisher is shared by the presenter and its view-state, download and
            // JS-event observers, all running on the factory's coroutine scope.
            val manager =
                EventPublisherFactory.create(factory.jsEngine, viewModelIdentifier)

            val webViewPresenter = WebViewPresenter(
                container = this,
                viewModelIdentifier = viewModelIdentifier,
                jsEngine = factory.jsEngine,
                coroutineScope = factory.coroutineScope,
                manager = manager,
                viewStateObserver = ViewStateObserver(
                    manager = manager,
                    coroutineScope = factory.coroutineScope
                ),
                downloadObserver = DownloadObserver(
                    manager,
                    factory.coroutineScope
                ),
                jsEventObserver = JsEventObserver(manager)
            )
            DraraTixLog.d("Updating webview with chrome, client, download, js listeners")
            webView.webViewClient = PageWebViewClient(webViewPresenter)

            webView.webChromeClient = ChromeClient(webViewPresenter)

            webView.setDownloadListener(webViewPresenter)

            binding = webViewPresenter
        }
        attachJsInterfaces(this)
    }


    fun setTouchInterceptEnabled(enabled: Boolean) {
        if (enabled) {
            webView.setOnTouchListener(null)
        } else {
            // Consume move events so the page cannot be scrolled.
            webView.setOnTouchListener { _, motionEvent ->

                motionEvent.getAction() == MotionEvent.ACTION_MOVE
            }
            setHorizontalScrollBarEnabled(false)

            setVerticalScrollBarEnabled(false)
        }
    }

    fun showJsDialog(
        shouldShowNegativeButton: Boolean,
        message: String,
        jsResult: JsResult
    ) {
        // Every button path settles the JsResult: positive confirms, while negative, back press
        // and outside touch cancel. The page's script waits until one of them happens.
        containingActivity?.let {

            val builder = AlertDialog.Builder(it)

                .setMessage(message)

                .setPositiveButton(R.string.dialog_positive_button) { dialog, which ->

                    dialog.dismiss()

                    jsResult.confirm()
                }

            // Back press and outside touch cancel jsResult for an alert and a confirm alike.
            builder.setCancelable(true).setOnCancelListener {
                jsResult.cancel()
            }

            if (shouldShowNegativeButton) {

                builder.setNegativeButton(R.string.dialog_negative_button) { dialog, which ->
                    dialog.dismiss()
                    jsResult.cancel()
                }
            }

            val dialog = builder.create()

            dialog.setCanceledOnTouchOutside(true)

            dialog.show()
        }
    }


    fun pause() = webView.onPause()

    fun loadPage(
        url: String,
        userAgent: String?
    ) {

        // Bridges are re-registered before each load, so a page loaded after removeJsInterfaces
        // still gets them while a presenter is bound.
        attachJsInterfaces(this)
        DraraTixLog.d("loadUrl($url) with userAgent = $userAgent")

        if (userAgent.isNullOrBlank().not()) {

            webView.getSettings().setUserAgentString(userAgent)
        }

        webView.loadUrl(url)
    }


    fun removeJsInterfaces() {

        DraraTixLog.d("Removing JS Interfaces")

        // Removal happens only with a presenter bound, mirroring attachJsInterfaces, which adds
        // the bridges only then.
        binding?.let {

            webView.removeJavascriptInterface("AndroidOfferViewerJavascriptInterface")

            webView.removeJavascriptInterface("mraidJSInterface")
        }
    }

    fun resume() = webView.onResume()

    override fun onAttachedToWindow() {

        DraraTixLog.d("onAttachedToWindow ${binding?.listener?.identifier}")

        binding?.let {

            it.events.trackEvent("onAttachedToWindow")
        }

        super.onAttachedToWindow()
    }


    override fun onDetachedFromWindow() {

        DraraTixLog.d("onDetachedFromWindow ${binding?.listener?.identifier}")

        super.onDetachedFromWindow()

        binding?.let {

            it.events.trackEvent("onDetachedFromWindow")
        }
    }


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {

        super.onSizeChanged(w, h, oldw, oldh)

        binding?.let {

            // Android reports pixels; the listener receives dp values converted by
            // ColorParser.pxToDp.
            val widthDp = ColorParser.pxToDp(w, context)

            val heightDp = ColorParser.pxToDp(h, context)

            it.listener.onContainerSizeChanged(widthDp, heightDp)
        }
    }


    fun applySettings() {
        val webSettings = settings ?: return

        setTouchInterceptEnabled(webSettings.touchInterceptEnabled)
        // backgroundColor is stored without the leading hash, e.g. "FF0000" becomes "#FF0000";
        // Color.parseColor throws IllegalArgumentException for a value it cannot parse.
        webView.setBackgroundColor(Color.parseColor("#" + webSettings.backgroundColor))

        webView.setOverScrollMode(if (webSettings.overScroll) View.OVER_SCROLL_ALWAYS else View.OVER_SCROLL_NEVER)
        // Unlike bind and loadPage, only a null or empty agent is skipped here, so a blank agent
        // is still applied.
        if (!webSettings.userAgent.isNullOrEmpty()) {
            webView.getSettings().setUserAgentString(webSettings.userAgent)
        }
        webView.getSettings().setJavaScriptEnabled(webSettings.javaScriptEnabled)
        webView.getSettings().setDomStorageEnabled(webSettings.domStorageEnabled)
        webView.getSettings().setLoadWithOverviewMode(webSettings.loadWithOverviewMode)
        webView.getSettings().setUseWideViewPort(webSettings.useWideViewPort)
        webView.getSettings().setSupportZoom(webSettings.supportZoom)
        webView.getSettings().setDisplayZoomControls(webSettings.displayZoomControls)
        webView.getSettings().setBuiltInZoomControls(webSettings.builtInZoomControls)
        webView.getSettings().setSupportMultipleWindows(webSettings.supportMultipleWindows)
        webView.getSettings().setMediaPlaybackRequiresUserGesture(webSettings.mediaPlaybackRequiresUserGesture)
    }

    override fun setUserAgent(userAgent: String) {
        webView.getSettings().setUserAgentString(userAgent)
    }
}
