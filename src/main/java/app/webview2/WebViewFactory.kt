package app.webview2

import android.content.Context
import android.webkit.WebView
import app.PreloadController

/**
 * Makes the web views ads show in.
 */
internal class WebViewFactory(private val context: Context, private val preloadController: PreloadController) {
    fun create(): WebView = WebViewFactory2.create(context)
}
