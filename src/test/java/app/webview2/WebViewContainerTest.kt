/*
 * Checks the web view container an ad is shown in: how its web view is set up, how the page's
 * alert and confirm dialogs answer back, and that a page message sent from another thread takes
 * effect on the main thread. Each test shows an ad and reaches the container through the started
 * ad activity's controller.
 */
package app.webview2

import android.content.DialogInterface
import android.view.View
import android.webkit.JsResult
import app.SdkTestBase
import app.jsinterface.OfferViewerJsInterface
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import kotlin.concurrent.thread

class WebViewContainerTest : SdkTestBase() {
    private fun showHtmlAd(): WebViewContainer {
        loadAd(JSONObject().put("type", "mraid").put("html", "<p>ad</p>")).showAd(showListener)
        val container = startedAdActivity().controller!!.webViewContainer
        // Waits for the first show event, so the page is bound before the tests read the web view.
        runMainLooperUntil { events.firstOrNull() }
        return container
    }

    @Test
    fun theBoundWebViewShowsTheViewModelsPageWithItsInterfacesAndRunsItsScript() {
        val container = showHtmlAd()
        val webView = shadowOf(container.webView)
        assertEquals("<p>ad</p>", webView.lastLoadDataWithBaseURL.data)
        assertNotNull(webView.getJavascriptInterface("mraidJSInterface"))
        assertNotNull(webView.getJavascriptInterface("AndroidOfferViewerJavascriptInterface"))
        val settings = container.webView.settings
        // With multiple windows on, the web view hands window-open requests to the chrome client
        // instead of replacing the page.
        assertTrue(settings.javaScriptEnabled && settings.domStorageEnabled && settings.supportMultipleWindows())
    }

    @Test
    fun anAlertHasOkAndAConfirmOkAndCancelEachAnsweringThePageAlsoWhenCancelled() {
        val container = showHtmlAd()
        val chromeClient = shadowOf(container.webView).webChromeClient!!
        var confirmed = false
        // Records whether the page receives a confirm from the OK click.
        val alertResult = JsResult { confirmed = it.getResult() }
        chromeClient.onJsAlert(container.webView, "https://ads.example", "Hello", alertResult)
        val alert = ShadowAlertDialog.getLatestAlertDialog()
        // An alert hides its negative button, leaving only OK.
        assertEquals(View.GONE, alert.getButton(DialogInterface.BUTTON_NEGATIVE).visibility)
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(runMainLooperUntil { confirmed.takeIf { it } })

        // Robolectric's JsResult records a cancel without calling back.
        val cancelledAlert = JsResult {}
        chromeClient.onJsAlert(container.webView, "https://ads.example", "Your prize is waiting", cancelledAlert)
        // Cancelling the dialog itself, with no button pressed, must still answer the page.
        ShadowAlertDialog.getLatestAlertDialog().cancel()
        assertTrue(runMainLooperUntil { shadowOf(cancelledAlert).wasCancelled().takeIf { it } })

        val confirmResult = JsResult {}
        chromeClient.onJsConfirm(container.webView, "https://ads.example", "Sure?", confirmResult)
        val confirm = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Sure?", shadowOf(confirm).message.toString())
        // The negative button on a confirm answers the page with a cancel.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        assertTrue(runMainLooperUntil { shadowOf(confirmResult).wasCancelled().takeIf { it } })
    }

    @Test
    fun aPageCallFromTheBridgeThreadReachesTheScriptOnTheMainThread() {
        loadAd(JSONObject().put("type", "mraid").put("html", "<p>ad</p>").put("closable", false)).showAd(showListener)
        val controller = startedAdActivity().controller!!
        val page = shadowOf(controller.webViewContainer.webView).getJavascriptInterface("AndroidOfferViewerJavascriptInterface")
        // Posted from a separate thread, the way page bridge calls arrive. join makes sure the
        // call has returned before the checks.
        thread { (page as OfferViewerJsInterface).postMessage("setClosable", JSONObject().put("closable", true).toString()) }.join()

        // Right after the call nothing has changed yet, because the effect waits on the main
        // looper.
        assertFalse(controller.isClosable)
        runMainLooperUntil { controller.isClosable.takeIf { it } }
    }
}
