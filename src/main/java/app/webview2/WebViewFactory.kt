/*
 * Builds the web views ads are shown in; each gets a fixed view id, mixed-content compatibility
 * mode and third-party cookies, and create() passes the factory's context to the companion.
 */
package app.webview2

import android.content.Context
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import app.PreloadController
import app.R

/**
 * Makes the web views ads show in.
 */
internal class WebViewFactory(private val context: Context, private val preloadController: PreloadController) {
    fun create(): WebView = create(context)

    companion object {
        fun create(context: Context): WebView =
            WebView(context).apply {
                id = R.id.webview
                settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                // This setting applies only to this web view, though CookieManager is shared
                // process-wide.
                CookieManager.getInstance().setAcceptThirdPartyCookies(this, true)
            }
    }
}
