/*
 * Catches the popup WebView's first navigation, resets the popup to a plain WebViewClient so later
 * loads are not intercepted, and loads that URL through the presenter's navigator.
 */
package app.webview2

import android.webkit.WebView
import android.webkit.WebViewClient
import com.draratix.android.sdk.utility.DraraTixLog

class PopupWebViewClient(val webView: WebView, val chromeClient: ChromeClient) :
    WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        webView.setWebViewClient(WebViewClient())
        val client = chromeClient.client as WebViewPresenter
        DraraTixLog.d("onCreateWindow $url")


        client.navigator.loadUrl(url)
        return true
    }
}
