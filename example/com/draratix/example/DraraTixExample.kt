/*
 * Runs the SDK end to end on Robolectric against a local ad server object: it registers a system
 * WebView package, seeds the server with one rewarded ad and two placements, and points the SDK at
 * the server's base URL. It then initializes, loads, shows and closes an ad. Each asynchronous
 * step writes a nullable local from its callback, and runMainLooperUntil drains the main looper
 * until that local is non-null, so the steps must run in this order. The finally block stops the
 * server even when a step throws.
 */
package com.draratix.example

import android.content.pm.PackageInfo
import android.os.Looper
import android.webkit.WebView
import com.draratix.android.sdk.activity.DraraTixOfferViewerActivity
import com.draratix.android.sdk.core.DraraTixErrors
import com.draratix.android.sdk.placement.DraraTixRewardedShowListener
import com.draratix.android.sdk.placement.Placement
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import com.draratix.android.sdk.DraraTix
import com.draratix.android.sdk.core.InitResult
import com.draratix.android.sdk.utility.DraraTixProperties
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWebView
import standin.adserver.AdServerStandIn

/**
 * The example app: Robolectric is the device, the ad-server stand-in the ad server. It initializes
 * the SDK, prints what it got, then loads, shows and closes an ad.
 */
@RunWith(RobolectricTestRunner::class)
class DraraTixExample {
    @Test
    fun run() {
        // The device's part that Robolectric lacks: a system WebView.
        ShadowWebView.setCurrentWebViewPackage(PackageInfo().apply {
            packageName = "com.google.android.webview"
            versionName = "120.0"
        })
        val server = AdServerStandIn().start()
        // The ad is keyed by "rewarded_example", the same name the placement list declares and
        // getPlacement asks for below.
        server.ads["rewarded_example"] = JSONObject().put(
            "offer",
            JSONObject().put("type", "mraid").put("url", "https://ads.example/rewarded.html")
                .put("reward", JSONObject().put("text", "coins").put("amount", 10))
        )
        server.placements = JSONArray()
            .put(JSONObject().put("name", "rewarded_example").put("type", "rewarded"))
            .put(JSONObject().put("name", "interstitial_example").put("type", "interstitial"))
        // Set before initialize so that the SDK's requests reach the local server and not the
        // default base URL.
        DraraTixProperties.baseUrl = server.baseUrl
        try {
            // Stays null until the initialize callback runs on the main looper, which is what
            // runMainLooperUntil waits for.
            var result: InitResult? = null
            DraraTix.initialize(RuntimeEnvironment.getApplication(), "example-distributor") { result = it }
            println("InitResult: ${runMainLooperUntil { result }}")
            println("State: ${DraraTix.getInitializationState()}")
            println("Placements: ${DraraTix.getPlacements().map { "${it.name} (${it.type})" }}")

            // Load an ad for a placement, show it, and close it as the user would.
            val placement = DraraTix.getPlacement("rewarded_example")
            var loaded: Boolean? = null
            placement.loadAd { loaded = it }
            println("Ad loaded: ${runMainLooperUntil { loaded }}, available: ${placement.isAdAvailable()}")
            var closed: Boolean? = null
            // onAdClosed stores the finished flag in closed, which the last wait polls.
            placement.showAd(object : DraraTixRewardedShowListener {
                override fun onAdStarted(placement: Placement) = println("Ad started")
                override fun onAdRewarded(placement: Placement, rewardText: String, rewardAmount: Int) =
                    println("Rewarded: $rewardAmount $rewardText")
                override fun onAdDisplayError(placement: Placement, error: DraraTixErrors) = println("Display error: $error")
                override fun onAdClosed(placement: Placement, finished: Boolean) {
                    println("Ad closed, finished: $finished")
                    closed = finished
                }
            })
            val application = RuntimeEnvironment.getApplication()
            // Robolectric records started activities instead of launching them, so showAd's intent
            // is taken from the shadow application's queue and built by hand; setup() runs create,
            // start and resume.
            val intent = runMainLooperUntil { shadowOf(application).nextStartedActivity }
            val activity = Robolectric.buildActivity(DraraTixOfferViewerActivity::class.java, intent).setup().get()
            // Waits until the offer activity has a WebView with a recorded loaded URL, then prints
            // that URL.
            runMainLooperUntil { activity.findViewById<WebView>(app.R.id.webview)?.let { shadowOf(it).lastLoadedUrl } }
                .let { println("The ad's web view loaded: $it") }
            activity.onBackPressedDispatcher.onBackPressed()
            // The wait checks for non-null, not true, so a close with finished false also ends it.
            runMainLooperUntil { closed }
        } finally {
            server.stop()
        }
    }

    /**
     * Polls for up to 20 seconds. Each round idles the main looper so that queued callbacks run,
     * returns value() as soon as it is non-null, and otherwise sleeps 10 ms so that work posted
     * from other threads can arrive. Past the deadline, error() throws IllegalStateException.
     */
    private fun <T> runMainLooperUntil(value: () -> T?): T {
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(10)
        }
        error("No answer in time")
    }
}
