/*
 * Gives Robolectric tests a local ad server, an installed system WebView package, and helpers that
 * drive the SDK through initialize, load and show. Each test starts the server and points baseUrl
 * at it before touching the SDK. Asynchronous answers are awaited by idling the main looper in
 * runMainLooperUntil. The show listener records every callback in events.
 */
package app

import android.content.Context
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Looper
import android.webkit.WebResourceRequest
import app.controller.DraraTixConfig
import app.controller.InitializationController
import com.draratix.android.sdk.DraraTix
import com.draratix.android.sdk.activity.DraraTixOfferViewerActivity
import com.draratix.android.sdk.core.DraraTixErrors
import com.draratix.android.sdk.placement.DraraTixRewardedShowListener
import com.draratix.android.sdk.placement.Placement
import org.robolectric.Robolectric
import com.draratix.android.sdk.core.InitResult
import com.draratix.android.sdk.utility.DraraTixProperties
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWebView
import standin.adserver.AdServerStandIn

/**
 * Runs the SDK against the ad-server stand-in on a device with a system WebView.
 */
@RunWith(RobolectricTestRunner::class)
abstract class SdkTestBase {
    protected lateinit var server: AdServerStandIn

    /**
     * What showListener heard: started, rewarded:text:amount, closed:finished, error:code.
     */
    protected val events = mutableListOf<String>()
    /**
     * Null until onAdClosed fires, then holds its finished flag; tests poll it with
     * runMainLooperUntil.
     */
    protected var closed: Boolean? = null
    protected val showListener = object : DraraTixRewardedShowListener {
        override fun onAdStarted(placement: Placement) { events.add("started") }
        override fun onAdRewarded(placement: Placement, rewardText: String, rewardAmount: Int) { events.add("rewarded:$rewardText:$rewardAmount") }
        override fun onAdDisplayError(placement: Placement, error: DraraTixErrors) { events.add("error:$error") }
        override fun onAdClosed(placement: Placement, finished: Boolean) {
            events.add("closed:$finished")
            closed = finished
        }
    }
    protected val context: Context get() = RuntimeEnvironment.getApplication()
    /**
     * Returns null instead of throwing when the SDK config has no core yet, for example before the
     * first initialize.
     */
    internal val core: InitializationController?
        get() = try {
            DraraTixConfig.sdk.core
        } catch (e: UninitializedPropertyAccessException) {
            null
        }

    @Before
    fun startServer() {
        // Without a system WebView package, initialize fails (see
        // noSystemWebViewFailsBeforeAnythingStarts), so one is installed before every test.
        ShadowWebView.setCurrentWebViewPackage(PackageInfo().apply {
            packageName = "com.google.android.webview"
            versionName = "120.0"
        })
        server = AdServerStandIn().start()
        // The default init answer is a single placement named rewarded of type rewarded, which
        // loadAd uses by default.
        server.placements = JSONArray().put(JSONObject().put("name", "rewarded").put("type", "rewarded"))
        // Set before any initialize so the core script sends its requests to this server.
        DraraTixProperties.baseUrl = server.baseUrl
    }

    @After
    fun stopServer() = server.stop()

    protected fun initialize(): InitResult {
        var result: InitResult? = null
        // The callback runs on the main looper, so result stays null until runMainLooperUntil
        // idles it.
        DraraTix.initialize(context, "distributor-1") { result = it }
        return runMainLooperUntil { result }
    }

    /**
     * Initializes with offer as the placement's ad and loads it.
     */
    protected fun loadAd(offer: JSONObject, placementName: String = "rewarded"): Placement {
        // Registered before initialize, so the server answers this placement's ad request with the
        // given offer.
        server.ads[placementName] = JSONObject().put("offer", offer)
        initialize()
        val placement = DraraTix.getPlacement(placementName)
        var loaded: Boolean? = null
        placement.loadAd { loaded = it }
        // runMainLooperUntil returns once loaded is non-null; a false load then fails check with
        // "No ad loaded".
        check(runMainLooperUntil { loaded }) { "No ad loaded" }
        return placement
    }

    /**
     * The screen the SDK asked to start, started.
     */
    protected fun startedAdActivity(): DraraTixOfferViewerActivity {
        // Waits for the SDK to request an activity, then builds it from that intent and runs it
        // through create, start and resume.
        val intent = runMainLooperUntil { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
        return Robolectric.buildActivity(DraraTixOfferViewerActivity::class.java, intent).setup().get()
    }

    /**
     * A request of the web view's page, as the platform hands it to its client.
     */
    protected fun webRequest(url: String, mainFrame: Boolean) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = mainFrame
        override fun isRedirect() = false
        // hasGesture follows mainFrame, so a main-frame request looks user-initiated to the
        // client.
        override fun hasGesture() = mainFrame
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    protected fun <T> runMainLooperUntil(value: () -> T?): T {
        // The deadline is 20 seconds of wall time; after that the helper throws "No answer in
        // time".
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            // Runs every due main-looper task before each check. The 5 ms sleep gives background
            // threads, such as network calls, time to progress.
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(5)
        }
        error("No answer in time")
    }
}
