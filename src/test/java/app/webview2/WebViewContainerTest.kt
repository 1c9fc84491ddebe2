package app.webview2

import android.webkit.JsResult
import app.SdkTestBase
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class WebViewContainerTest : SdkTestBase() {
    private fun showHtmlAd(): WebViewContainer {
        loadAd(JSONObject().put("type", "mraid").put("html", "<p>ad</p>")).showAd(showListener)
        val container = startedAdActivity().controller!!.webViewContainer
        runMainLooperUntil { events.firstOrNull() }
        return container
    }

    @Test
    fun theBoundWebViewShowsTheViewModelsPageWithItsInterfaces() {
        val container = showHtmlAd()
        val webView = shadowOf(container.webView)
        assertEquals("<p>ad</p>", webView.lastLoadDataWithBaseURL.data)
        assertNotNull(webView.getJavascriptInterface("mraidJSInterface"))
        assertNotNull(webView.getJavascriptInterface("AndroidOfferViewerJavascriptInterface"))

        container.binding!!.updateWebViewConfiguration(JSONObject().put("javascript_enabled", false).put("support_zoom", true).toString())
        runMainLooperUntil { container.settings }
        assertFalse(container.webView.settings.javaScriptEnabled)
    }

    @Test
    fun jsConfirmDialogsAnswerThePage() {
        val container = showHtmlAd()
        var answer: String? = null
        val result = JsResult { answer = if (it.getResult()) "confirmed" else "cancelled" }
        shadowOf(container.webView).webChromeClient!!.onJsConfirm(container.webView, "https://ads.example", "Sure?", result)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Sure?", shadowOf(dialog).message.toString())
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals("confirmed", runMainLooperUntil { answer })
    }
}
