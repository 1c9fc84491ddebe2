package com.draratix.example

import android.content.pm.PackageInfo
import android.os.Looper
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
 * the SDK and prints what it got.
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
        server.placements = JSONArray()
            .put(JSONObject().put("name", "rewarded_example").put("type", "rewarded"))
            .put(JSONObject().put("name", "interstitial_example").put("type", "interstitial"))
        DraraTixProperties.baseUrl = server.baseUrl
        try {
            var result: InitResult? = null
            DraraTix.initialize(RuntimeEnvironment.getApplication(), "example-distributor") { result = it }
            println("InitResult: ${runMainLooperUntil { result }}")
            println("State: ${DraraTix.getInitializationState()}")
            println("Placements: ${DraraTix.getPlacements().map { "${it.name} (${it.type})" }}")
        } finally {
            server.stop()
        }
    }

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
