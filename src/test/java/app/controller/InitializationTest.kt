/*
 * Covers initialize end to end against the local server. It checks success and placement parsing,
 * and failure on a server error, a throwing stored core script, or a missing system WebView. It
 * also checks that a new initialize tears down the previous controller, even one still waiting,
 * and that settings reach both the init request and the running script.
 */
package app.controller

import android.os.Looper
import app.SdkTestBase
import com.draratix.android.sdk.DraraTix
import com.draratix.android.sdk.consent.ConsentStatus
import com.draratix.android.sdk.core.DraraTixState
import com.draratix.android.sdk.core.InitResult
import java.io.File
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWebView

class InitializationTest : SdkTestBase() {

    @Test
    fun initializeRunsTheCoreFlowAndParsesThePlacements() {
        assertEquals(InitResult(true), initialize())
        assertEquals(DraraTixState.INITIALIZATION_COMPLETE, DraraTix.getInitializationState())
        assertEquals(listOf("rewarded"), DraraTix.getPlacements().map { it.name })
        assertEquals("distributor-1", server.received("/v1/init").single().getString("distributor_id"))

        // initialize also works as a suspending call from a background dispatcher; its result is
        // polled because the main looper must keep running for it to finish.
        @Suppress("OPT_IN_USAGE")
        val suspended = GlobalScope.async(Dispatchers.IO) { DraraTix.initialize(context, "distributor-1") }
        assertEquals(InitResult(true), runMainLooperUntil { if (suspended.isCompleted) suspended.getCompleted() else null })
    }

    @Test
    fun aServerFailureFailsInitialization() {
        // A 500 from the init endpoint gives an unsuccessful result rather than an exception.
        server.initStatus = 500
        assertFalse(initialize().isSuccess)
    }

    @Test
    fun aCoreScriptThatThrowsFailsInitialization() {
        // A core script stored under filesDir is used instead of the bundled one; this one throws,
        // so initialization fails before any init request is sent.
        File(context.filesDir, "draraTix_js").mkdirs()
        File(context.filesDir, "draraTix_js/draraTix_sdk_core.js").writeText("throw new Error('broken core');")
        assertFalse(initialize().isSuccess)
        assertTrue(server.received("/v1/init").isEmpty())
    }

    @Test
    fun noSystemWebViewFailsBeforeAnythingStarts() {
        // Removes the package installed in startServer, so no WebView is available.
        ShadowWebView.setCurrentWebViewPackage(null)
        val result = initialize()
        assertFalse(result.isSuccess)
        assertTrue(result.message!!.contains("system webview"))
    }

    @Test
    fun aSecondInitializeTearsTheFirstControllerDown() {
        initialize()
        // Keeps the first controller and gives its preference controller a listener, so the
        // teardown checks below have something to clear.
        val first = core!!
        (first.applicationModule.preferenceController).monitorSharedValue("IABTCF_gdprApplies")
        initialize()
        assertTrue(first !== core)
        // Each assertion checks one part of the teardown: engine released, preference listeners
        // cleared, power-save listener stopped, coroutine job cancelled.
        assertNull(first.applicationModule.jsEngine.quack)
        assertTrue(first.applicationModule.preferenceController.listeners.isEmpty())
        assertFalse(first.applicationModule.powerSaveModeListener.isListening)
        assertFalse(first.applicationModule.scope.coroutineContext[kotlinx.coroutines.Job]!!.isActive)
    }

    @Test
    fun aSuspendedInitializeThatALaterOneReplacesAnswersFailed() {
        // UNDISPATCHED on Main runs initialize immediately on this thread until its first
        // suspension.
        @Suppress("OPT_IN_USAGE")
        val first = GlobalScope.async(Dispatchers.Main, CoroutineStart.UNDISPATCHED) { DraraTix.initialize(context, "distributor-1") }
        // The first run waits for the server's init answer when the second comes.
        while (server.received("/v1/init").isEmpty()) shadowOf(Looper.getMainLooper()).runOneTask()
        val firstCore = core!!
        assertEquals(InitResult(true), initialize())
        // The replaced run completes with a failure while the newer one succeeds, and its engine
        // is released.
        assertFalse(runMainLooperUntil { if (first.isCompleted) first.getCompleted() else null }.isSuccess)
        assertNull(firstCore.applicationModule.jsEngine.quack)
    }

    @Test
    fun settingsReachTheServerAndTheScript() {
        DraraTix.enableTestMode()
        DraraTix.setAgeRestrictedUser(true)
        DraraTix.setUserExtras("level", "7")
        DraraTix.setUserExtras("gone", "x")
        // Setting an extra to null removes it, so only level is sent.
        DraraTix.setUserExtras("gone", null)
        DraraTix.setMediationProvider("mediator", "1.2", "3.4")
        DraraTix.setUnityVersion("2022.3")
        DraraTix.setConsentStatus(ConsentStatus.CONSENT_GIVEN)
        initialize()

        val request = server.received("/v1/init").single()
        assertTrue(request.getBoolean("test_mode"))
        assertTrue(request.getBoolean("is_age_restricted_user"))
        assertEquals("{\"level\":\"7\"}", request.getJSONObject("user_extras").toString())
        assertEquals("mediator", request.getJSONObject("mediation_params").getJSONObject("mediator").getString("name"))
        assertEquals("2022.3", request.getJSONObject("unity_params").getString("unity_version"))
        assertEquals(ConsentStatus.CONSENT_GIVEN.consent, request.getInt("consent_status"))
        // The request also carries permission states; calendar is reported as denied.
        assertEquals("denied", request.getJSONObject("user_permissions").getString("calendar_permission"))

        DraraTix.setConsentStatus(ConsentStatus.CONSENT_DECLINED)
        // A consent change after init reaches the script immediately; the script reads the
        // declined status as the number 2.0.
        assertEquals(2.0, core!!.applicationModule.jsEngine.evaluate("HYPRConsentController.status"))
        assertTrue(DraraTix.sessionToken()!!.isNotEmpty())
    }
}
