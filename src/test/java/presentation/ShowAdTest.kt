/*
 * Tests the show lifecycle of a placement through helpers inherited from SdkTestBase. A loaded
 * mraid ad opens the offer viewer and loads the ad's url into its web view. Listener callbacks are
 * then recorded into events in order, and the ad counts as no longer available. Other tests cover
 * an unknown placement, a load that finds no ad, and an offer without a type.
 */
package presentation

import app.SdkTestBase
import com.draratix.android.sdk.DraraTix
import com.draratix.android.sdk.activity.DraraTixOfferViewerActivity
import com.draratix.android.sdk.core.DraraTixErrors
import com.draratix.android.sdk.placement.DraraTixShowListener
import com.draratix.android.sdk.placement.Placement
import kotlinx.coroutines.async
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class ShowAdTest : SdkTestBase() {

    @Test
    fun aLoadedAdShowsItsPageAndClosesOnBack() {
        val reward = JSONObject().put("text", "coins").put("amount", 5)
        // The reward's text and amount reappear in the rewarded event as "rewarded:coins:5".
        val placement = loadAd(JSONObject().put("type", "mraid").put("url", "https://ads.example/offer.html").put("reward", reward))
        assertTrue(placement.isAdAvailable())

        placement.showAd(showListener)
        val activity = startedAdActivity()
        // Waits for the first listener event before reading the web view's url.
        runMainLooperUntil { events.firstOrNull() }
        assertEquals("https://ads.example/offer.html", shadowOf(activity.controller!!.webViewContainer.webView).lastLoadedUrl)
        // Showing uses the ad up, so the placement reports no ad right after the show.
        assertFalse(placement.isAdAvailable())

        activity.onBackPressedDispatcher.onBackPressed()
        runMainLooperUntil { events.lastOrNull()?.takeIf { it.startsWith("closed") } }
        // Back press closes the ad with finished true, after the reward was delivered between
        // start and close.
        assertEquals(listOf("started", "rewarded:coins:5", "closed:true"), events)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aPlainShowListenerHearsTheAdButNoReward() {
        val reward = JSONObject().put("text", "coins").put("amount", 5)
        val placement = loadAd(JSONObject().put("type", "mraid").put("url", "https://ads.example/a.html").put("reward", reward))
        // A plain DraraTixShowListener has no reward callback, so only "started" and "closed:true"
        // are recorded even though the ad has a reward.
        placement.showAd(object : DraraTixShowListener {
            override fun onAdStarted(placement: Placement) { events.add("started") }
            override fun onAdClosed(placement: Placement, finished: Boolean) { events.add("closed:$finished") }
            override fun onAdDisplayError(placement: Placement, error: DraraTixErrors) { events.add("error:$error") }
        })
        val activity = startedAdActivity()
        runMainLooperUntil { events.firstOrNull() }
        // Closes through the close button rather than a back press.
        activity.findViewById<android.view.View>(app.R.id.draratix_close_button).performClick()
        runMainLooperUntil { events.lastOrNull()?.takeIf { it.startsWith("closed") } }
        assertEquals(listOf("started", "closed:true"), events)
    }

    @Test
    fun invalidPlacementsAndMissingAdsShowNothing() {
        // An unknown name is INVALID even before any load.
        assertEquals(com.draratix.android.sdk.placement.PlacementType.INVALID, DraraTix.getPlacement("unknown").type)
        val placement = loadAd(JSONObject().put("type", "mraid").put("url", "https://ads.example/a.html"))
        val unknown = DraraTix.getPlacement("unknown")
        assertEquals(com.draratix.android.sdk.placement.PlacementType.INVALID, unknown.type)
        var loaded: Boolean? = null
        unknown.loadAd { loaded = it }
        // Loading an INVALID placement reports false through the callback.
        assertFalse(runMainLooperUntil { loaded })

        // With no ads stored, the ad request comes back without an ad.
        server.ads.clear()
        @OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
        val suspended = kotlinx.coroutines.GlobalScope.async(kotlinx.coroutines.Dispatchers.Main) { placement.loadAd() }
        assertFalse(runMainLooperUntil { if (suspended.isCompleted) suspended.getCompleted() else null })
        assertFalse(placement.isAdAvailable())
        placement.showAd(showListener)
        // With no ad loaded, showAd reports DISPLAY_ERROR instead of starting an activity.
        assertEquals("error:DISPLAY_ERROR", runMainLooperUntil { events.firstOrNull() })
    }

    @Test
    fun anOfferThatFailsToParseIsDismissed() {
        // The offer lacks "type", so it loads but cannot be parsed when shown.
        val placement = loadAd(JSONObject().put("url", "https://ads.example/no-type.html"))
        placement.showAd(showListener)
        // The unparseable offer ends in a close with finished false, and no activity is started.
        assertEquals("closed:false", runMainLooperUntil { events.firstOrNull() })
        assertEquals(null, shadowOf(context as android.app.Application).nextStartedActivity)
    }
}
