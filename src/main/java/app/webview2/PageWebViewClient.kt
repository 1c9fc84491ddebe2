/*
 * Turns page-level WebView events into presenter calls. Page start and finish push a navigation
 * snapshot to the listener, and load errors are reported as strings. Each navigation is classified
 * by the presenter's navigator as load, handled, blocked or redirect, and each resource request
 * can be answered by the presenter. When the render process dies, the presenter reloads and the
 * loss is reported as handled.
 */
package app.webview2

import android.graphics.Bitmap
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import app.core.LoadInWebView
import app.core.NavigationBlocked
import app.core.NavigationHandled
import app.core.RedirectNavigation
import com.draratix.android.sdk.utility.DraraTixLog
import java.net.MalformedURLException
import java.net.URL

class PageWebViewClient(val client: WebViewOwner) : WebViewClient() {
    /**
     * Collects every back/forward URL with the current index, host and title, so the listener gets
     * the whole navigation state in one call.
     */
    private fun recordHistory(view: WebView) {
        val historyList = view.copyBackForwardList()
        val navigationHistory = ArrayList<String>()
        for (i in 0 until historyList.size) {
            navigationHistory.add(historyList.getItemAtIndex(i).url)
        }

        // If URL cannot parse the address, the raw address stands in for the host; for example,
        // "about:blank" has no protocol handler in java.net.URL, so it is reported as is.
        val host: String? = try {


            URL(view.url).host
        } catch (e: MalformedURLException) {
            view.url
        }
        (client as WebViewPresenter).listener.updateState(
            view.canGoBack(),
            view.canGoForward(),
            historyList.currentIndex,
            historyList.currentItem?.url,
            host,
            view.title,
            navigationHistory
        )
    }

    override fun onPageFinished(view: WebView, url: String) {
        (client as WebViewPresenter).listener.setTitle(url)
        recordHistory(view)
    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        (client as WebViewPresenter).listener.showError(url)
        recordHistory(view)
    }

    /**
     * The failing request's URL is reported, as the older overload does, so a failing subresource
     * is told apart from its page.
     */
    override fun onReceivedError(
        view: WebView,
        request: WebResourceRequest,
        error: WebResourceError
    ) {
        (client as WebViewPresenter).let {
            val description: String = error.description.toString()
            val errorCode: String = error.errorCode.toString()
            val url: String = request.url.toString()
            it.onReceivedError(description, errorCode, url)
        }
    }

    override fun onReceivedError(
        view: WebView,

        errorCode: Int,

        description: String,

        failingUrl: String


    ) {
        (client as WebViewPresenter).onReceivedError(
            description,
            errorCode.toString(),
            failingUrl
        )
    }

    override fun shouldOverrideUrlLoading(
        webView: WebView,
        request: WebResourceRequest

    ): Boolean {
        val urlString: String = request.url.toString()
        val isForMainFrame: Boolean = request.isForMainFrame()

        val webViewPresenter = client as WebViewPresenter
        val navDecision = webViewPresenter.navigator
            .decideNavigation(isForMainFrame, urlString)

        // Returning true tells the WebView the navigation is consumed and must not load; returning
        // false lets the WebView load it itself.
        return when (navDecision) {
            LoadInWebView -> false
            NavigationHandled, NavigationBlocked -> true
            is RedirectNavigation -> {
                // A redirect is consumed and its target loaded through the container, which also
                // re-registers the JS bridges; with no container, the redirect is dropped.
                webViewPresenter.container?.let {
                    (it as WebViewContainer).loadPage(navDecision.url, null)
                }
                true
            }
        }
    }

    /**
     * A null answer from the presenter lets the WebView fetch the resource itself, and a non-null
     * response is served in its place.
     */
    override fun shouldInterceptRequest(
        view: WebView,
        request: WebResourceRequest
    ): WebResourceResponse? =

        (client as WebViewPresenter).onInterceptRequest(
            request.getUrl().toString(),
            request.getUrl().getScheme(),
            request.isForMainFrame(),
        )


    /**
     * Returning true tells the platform that the lost renderer was dealt with, so the app process
     * is not terminated; the presenter reloads instead.
     */
    override fun onRenderProcessGone(
        view: WebView?,

        detail: RenderProcessGoneDetail?
    ): Boolean {
        DraraTixLog.d("onRenderProcessGone for ${view?.hashCode()}")
        (client as WebViewPresenter).reload()

        return true
    }
}
