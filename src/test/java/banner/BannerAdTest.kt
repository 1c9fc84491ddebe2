/*
 * Checks the banner view against the test server. The banner loads a placement's ad into a web
 * view container as its first child, fails with a placement or fill error otherwise, and sends
 * page links out of the app. setUp adds a banner placement and a listener that records each load
 * outcome in events. The tests compare that list in order.
 */
package banner

import android.app.Application
import android.content.Intent
import app.SdkTestBase
import app.jsinterface.MraidJsInterface
import app.webview2.WebViewContainer
import com.draratix.android.sdk.banner.DraraTixBannerAd
import com.draratix.android.sdk.banner.DraraTixBannerListener
import com.draratix.android.sdk.banner.DraraTixBannerView
import com.draratix.android.sdk.core.DraraTixErrors
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class BannerAdTest : SdkTestBase() {
    private lateinit var banner: DraraTixBannerView

    @Before
    fun setUp() {
        server.placements.put(JSONObject().put("name", "banner").put("type", "banner"))
        banner = DraraTixBannerView(context)
        banner.listener = object : DraraTixBannerListener {
            override fun onAdLoaded(banner: DraraTixBannerAd) { events.add("loaded") }
            override fun onAdLoadFailed(banner: DraraTixBannerAd, error: DraraTixErrors) { events.add("failed:$error") }
        }
    }

    private fun load(placementName: String): Boolean {
        var loaded: Boolean? = null
        // The completion lambda receives the load result; the wait below returns it once it has
        // been set.
        banner.loadAd(placementName) { loaded = it }
        return runMainLooperUntil { loaded }
    }

    @Test
    fun aLoadedBannerShowsItsAdUntilTheNextInitialize() {
        server.ads["banner"] = JSONObject().put("offer", JSONObject().put("type", "mraid").put("url", "https://ads.example/banner.html"))
        initialize()

        assertTrue(load("banner"))
        assertEquals(listOf("loaded"), events)
        val webView = (banner.getChildAt(0) as WebViewContainer).webView
        assertEquals("https://ads.example/banner.html", runMainLooperUntil { shadowOf(webView).lastLoadedUrl })

        initialize()
        // A second initialize removes the banner's container.
        assertEquals(0, banner.childCount)
    }

    @Test
    fun aBannerWithoutPlacementNameOrAdFails() {
        initialize()

        // The empty name and "rewarded" both end as PLACEMENT_DOES_NOT_EXIST. "banner" exists, but
        // this test gave the server no ad for it, hence NO_FILL.
        assertFalse(load(""))
        assertFalse(load("rewarded"))
        assertFalse(load("banner"))
        assertEquals(
            listOf("failed:PLACEMENT_DOES_NOT_EXIST", "failed:PLACEMENT_DOES_NOT_EXIST", "failed:NO_FILL"),
            events
        )
        // Failed loads add no child view.
        assertEquals(0, banner.childCount)
    }

    @Test
    fun aBannersLinksAndOpenCallsOpenOutsideTheApp() {
        server.ads["banner"] = JSONObject().put("offer", JSONObject().put("type", "mraid").put("html", "<a href='https://shop.example/'>Shop</a>"))
        initialize()
        load("banner")
        val webView = (banner.getChildAt(0) as WebViewContainer).webView
        runMainLooperUntil { shadowOf(webView).lastLoadDataWithBaseURL }
        assertTrue(webView.settings.javaScriptEnabled)
        // Each check consumes one started intent, so the two opens are seen separately.
        fun openedOutside() = runMainLooperUntil { shadowOf(context as Application).nextStartedActivity }
            .let { assertEquals(Intent.ACTION_VIEW, it.action); it.dataString }

        // A main-frame request, as a tap on the page's link produces.
        val tap = webRequest("https://shop.example/", mainFrame = true)
        // Returning true means the web view does not load the link itself; it is opened outside
        // instead.
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, tap))
        assertEquals("https://shop.example/", openedOutside())

        (shadowOf(webView).getJavascriptInterface("mraidJSInterface") as MraidJsInterface).open("https://shop.example/sale")
        // The page's MRAID open call takes the same route out of the app.
        assertEquals("https://shop.example/sale", openedOutside())
    }
}
