package app.webview2

import android.content.Context
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import app.R

object WebViewFactory2 {
    fun create(context: Context): WebView =
        WebView(context).apply {
            id = R.id.webview
            // Allows some insecure content on secure pages.
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            // Enables third-party cookies for this WebView only.
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true)
        }
}
