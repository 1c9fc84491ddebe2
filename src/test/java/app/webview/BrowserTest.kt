package app.webview

import android.app.Application
import android.content.Intent
import androidx.browser.customtabs.CustomTabsIntent
import app.SdkTestBase
import app.jsinterface.OfferViewerJsInterface
import com.draratix.android.sdk.activity.DraraTixOfferViewerActivity
import com.draratix.android.sdk.overlay.DraraTixBrowserActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class BrowserTest : SdkTestBase() {
    private val pageUrl = "https://page.example/article"
    private lateinit var ad: DraraTixOfferViewerActivity

    private fun nextStartedActivity() = runMainLooperUntil { shadowOf(context as Application).nextStartedActivity }

    /**
     * Shows an ad whose page then posts the jsMessage name with args.
     */
    private fun adPosts(name: String, args: JSONObject) {
        loadAd(JSONObject().put("type", "mraid").put("url", "https://ads.example/offer.html")).showAd(showListener)
        ad = startedAdActivity()
        val page = shadowOf(ad.controller!!.webViewContainer.webView).getJavascriptInterface("AndroidOfferViewerJavascriptInterface")
        (page as OfferViewerJsInterface).postMessage(name, args.toString())
    }

    private fun openBrowser(): DraraTixBrowserActivity {
        adPosts("openBrowser", JSONObject().put("url", pageUrl))
        val browser = Robolectric.buildActivity(DraraTixBrowserActivity::class.java, nextStartedActivity()).setup().get()
        val webView = shadowOf(browser.webViewContainer!!.webView)
        assertEquals(pageUrl, runMainLooperUntil { webView.lastLoadedUrl })
        assertTrue(browser.webViewContainer!!.webView.settings.javaScriptEnabled)
        listOf("https://page.example/", "https://page.example/list", pageUrl).forEach { webView.pushEntryToHistory(it) }
        return browser
    }

    /**
     * What the page's web view client reports once a page has loaded.
     */
    private fun pageLoaded(browser: DraraTixBrowserActivity, canGoBack: Boolean, canGoForward: Boolean) =
        browser.webViewContainer!!.binding!!.updateState(canGoBack, canGoForward, 1, pageUrl, "page.example", "Article", arrayListOf<String>())

    private fun adBrowserCleared() = core!!.jsEngine.evaluate(
        "HYPRViewModelController.get(${JSONObject.quote(ad.controller!!.session.eventPublisher.viewModelId)}).browser === null"
    )

    @Test
    fun theAdOpensTheInAdBrowserWhichShowsThePageNavigatesAndCloses() {
        val browser = openBrowser()
        val webView = shadowOf(browser.webViewContainer!!.webView)
        val binding = browser.browserLayoutBinding!!

        pageLoaded(browser, canGoBack = true, canGoForward = true)
        assertEquals("Article", runMainLooperUntil { binding.titleBar.titleText.text.toString().ifEmpty { null } })
        assertTrue(binding.navigationBar.backButton.isEnabled && binding.navigationBar.forwardButton.isEnabled)

        binding.navigationBar.backButton.performClick()
        binding.navigationBar.forwardButton.performClick()
        runMainLooperUntil { webView.goForwardInvocations.takeIf { it > 0 } }
        assertEquals(1, webView.goBackInvocations)

        assertEquals(false, adBrowserCleared())
        binding.titleBar.closeButton.performClick()
        runMainLooperUntil { browser.isFinishing.takeIf { it } }
        // The close reached the ad as draraTixBrowserClosed: its view model's browser request is cleared.
        assertEquals(true, adBrowserCleared())
    }

    @Test
    fun theAdOpensAPageInThePlatformBrowser() {
        adPosts("openPlatformBrowser", JSONObject().put("url", pageUrl))
        val intent = nextStartedActivity()
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(pageUrl, intent.dataString)
        assertTrue(intent.hasExtra(CustomTabsIntent.EXTRA_SESSION))
    }

    @Test
    fun theBackPressGoesThroughOnceUntilThePageReArmsIt() {
        val browser = openBrowser()
        val webView = shadowOf(browser.webViewContainer!!.webView)
        pageLoaded(browser, canGoBack = true, canGoForward = false)
        runMainLooperUntil { browser.browserLayoutBinding!!.navigationBar.backButton.isEnabled.takeIf { it } }

        browser.onBackPressedDispatcher.onBackPressed()
        browser.onBackPressedDispatcher.onBackPressed()
        runMainLooperUntil { webView.goBackInvocations.takeIf { it > 0 } }
        assertEquals(1, webView.goBackInvocations)

        pageLoaded(browser, canGoBack = true, canGoForward = false)
        runMainLooperUntil { (!browser.webViewController!!.destroyed).takeIf { it } }
        browser.onBackPressedDispatcher.onBackPressed()
        runMainLooperUntil { webView.goBackInvocations.takeIf { it == 2 } }
    }
}
