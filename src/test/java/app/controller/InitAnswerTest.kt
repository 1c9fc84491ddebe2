/*
 * Checks what initialization takes from the app and from the server's init answer. It covers
 * placements of unknown type, a consent change made mid-initialization, the stored distributor id,
 * and the sharing endpoint and log flag that the answer carries.
 */
package app.controller

import android.content.Context
import android.os.Looper
import app.SdkTestBase
import com.draratix.android.sdk.DraraTix
import com.draratix.android.sdk.consent.ConsentStatus
import com.draratix.android.sdk.core.DraraTixState
import com.draratix.android.sdk.core.InitResult
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/**
 * What initialization takes from the app and from the ad server's init answer.
 */
class InitAnswerTest : SdkTestBase() {

    @Test
    fun aPlacementOfAnUnknownTypeIsSkippedAndTheOthersInitialize() {
        // Appends a placement of unknown type and an interstitial after the default rewarded one;
        // the unknown one is dropped and the others keep their order.
        server.placements.put(JSONObject().put("name", "clip").put("type", "video"))
            .put(JSONObject().put("name", "interstitial").put("type", "interstitial"))
        assertEquals(InitResult(true), initialize())
        assertEquals(listOf("rewarded", "interstitial"), DraraTix.getPlacements().map { it.name })
    }

    @Test
    fun consentSetWhileInitializingReachesTheServer() {
        DraraTix.setConsentStatus(ConsentStatus.CONSENT_STATUS_UNKNOWN)
        var result: InitResult? = null
        DraraTix.initialize(context, "distributor-1") { result = it }
        // The controller is built; the init request may or may not have gone out yet.
        while (DraraTix.getInitializationState() != DraraTixState.INITIALIZING) shadowOf(Looper.getMainLooper()).runOneTask()
        // The state is INITIALIZING by now, so this change lands while initialization is still in
        // progress.
        DraraTix.setConsentStatus(ConsentStatus.CONSENT_DECLINED)
        assertEquals(InitResult(true), runMainLooperUntil { result })
        var loaded: Boolean? = null
        DraraTix.getPlacement("rewarded").loadAd { loaded = it }
        runMainLooperUntil { loaded }
        // The single ad request carries the declined value, so the change made during init was not
        // lost.
        assertEquals(ConsentStatus.CONSENT_DECLINED.consent, server.received("/v1/ad").single().getInt("consent_status"))
    }

    @Test
    fun theDistributorIdIsStored() {
        initialize()
        val preferences = context.getSharedPreferences("draratix_prefs_internal", Context.MODE_PRIVATE)
        assertEquals("distributor-1", preferences.getString("distributor_id", null))
    }

    @Test
    fun theInitAnswersSharingEndpointIsValidatedAndItsLogSettingKept() {
        server.sharingEndpoint = "https://share.example/v1"
        server.enableAllLogs = true
        initialize()
        val preferences = context.getSharedPreferences("draratix_prefs_internal", Context.MODE_PRIVATE)
        // The log flag is stored asynchronously, so the check polls until it reads true; takeIf
        // turns false into null so polling continues.
        assertTrue(runMainLooperUntil { preferences.getBoolean("enable_all_logs", false).takeIf { it } })

        server.sharingEndpoint = "not an endpoint"
        initialize()
        // The second initialize, with an invalid endpoint, reports exactly one client error whose
        // message names the rejected value.
        val error = runMainLooperUntil { server.received("/v1/client_errors").firstOrNull() }
        assertEquals("Invalid Endpoint: not an endpoint", error.getString("message"))
        assertEquals(1, server.received("/v1/client_errors").size)
    }
}
