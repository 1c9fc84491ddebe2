package presentation

import app.SdkTestBase
import com.draratix.android.sdk.DraraTix
import com.draratix.android.sdk.activity.DraraTixOfferViewerActivity
import com.draratix.android.sdk.core.DraraTixErrors
import com.draratix.android.sdk.placement.DraraTixRewardedShowListener
import com.draratix.android.sdk.placement.DraraTixShowListener
import com.draratix.android.sdk.placement.Placement
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class ShowAdTest : SdkTestBase() {
    private val events = mutableListOf<String>()

    private val rewardedListener = object : DraraTixRewardedShowListener {
        override fun onAdStarted(placement: Placement) { events.add("started") }
        override fun onAdClosed(placement: Placement, finished: Boolean) { events.add("closed:$finished") }
        override fun onAdDisplayError(placement: Placement, error: DraraTixErrors) { events.add("error:$error") }
        override fun onAdRewarded(placement: Placement, rewardText: String, rewardAmount: Int) { events.add("rewarded:$rewardText:$rewardAmount") }
    }

    private fun loadRewarded(offer: JSONObject): Placement {
        server.ads["rewarded"] = JSONObject().put("offer", offer)
        initialize()
        val placement = DraraTix.getPlacement("rewarded")
        var loaded: Boolean? = null
        placement.loadAd { loaded = it }
        assertTrue(runMainLooperUntil { loaded })
        return placement
    }

    private fun startedActivity(): DraraTixOfferViewerActivity {
        val intent = runMainLooperUntil { shadowOf(context as android.app.Application).nextStartedActivity }
        return Robolectric.buildActivity(DraraTixOfferViewerActivity::class.java, intent).setup().get()
    }

    @Test
    fun aLoadedAdShowsItsPageAndClosesOnBack() {
        val reward = JSONObject().put("text", "coins").put("amount", 5)
        val placement = loadRewarded(JSONObject().put("type", "mraid").put("url", "https://ads.example/offer.html").put("reward", reward))
        assertTrue(placement.isAdAvailable())

        placement.showAd(rewardedListener)
        val activity = startedActivity()
        runMainLooperUntil { events.firstOrNull() }
        assertEquals("https://ads.example/offer.html", shadowOf(activity.controller!!.webViewContainer.webView).lastLoadedUrl)
        assertFalse(placement.isAdAvailable())

        activity.onBackPressedDispatcher.onBackPressed()
        runMainLooperUntil { events.lastOrNull()?.takeIf { it.startsWith("closed") } }
        assertEquals(listOf("started", "rewarded:coins:5", "closed:true"), events)
        assertTrue(activity.isFinishing)
    }
}
