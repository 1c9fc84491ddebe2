/*
 * Tests how a newer core script from the server is adopted, stored and rolled back. An upgrade is
 * made by copying the bundled asset with its version constant changed. The server's update,
 * updateStatus and notAcceptableCoreVersions set up each case, and the core_version of each init
 * request shows which script ran.
 */
package app.rollback

import app.SdkTestBase
import com.draratix.android.sdk.DraraTix
import com.draratix.android.sdk.core.DraraTixState
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class CoreUpgradeTest : SdkTestBase() {
    private val bundledCore get() = context.assets.open("sdk_core.min.js").bufferedReader().readText()
    private val storedCore get() = File(context.filesDir, "draraTix_js/draraTix_sdk_core.js")

    /**
     * This works only while the bundled script contains exactly "var CORE_VERSION = 1;"; otherwise
     * replace returns the text unchanged.
     */
    private fun core(version: Int) = bundledCore.replace("var CORE_VERSION = 1;", "var CORE_VERSION = $version;")

    @Test
    fun anUpgradeIsUsedStoredAndReadByTheNextInitialize() {
        server.update = 2 to core(2)
        val first = core
        assertTrue(initialize().isSuccess)

        // The upgrade builds a new controller, and the placements are rebuilt to point at it.
        assertTrue(first !== core)
        assertEquals(listOf("rewarded"), DraraTix.getPlacements().map { it.name })
        assertTrue(DraraTix.getPlacement("rewarded").let { it is app.placement.PlacementImpl && it.controller === core })
        assertEquals(core(2), storedCore.readText())
        // One initialize sends two init requests: first as version 1, then as version 2 after
        // switching.
        assertEquals(listOf(1, 2), server.received("/v1/init").map { it.getInt("core_version") })

        assertTrue(initialize().isSuccess)
        assertEquals(2, server.received("/v1/init").last().getInt("core_version"))
    }

    @Test
    fun aFailedUpgradeIsReportedAndInitializationGoesOn() {
        server.update = 2 to core(2)
        server.updateStatus = 500
        assertTrue(initialize().isSuccess)

        assertEquals(DraraTixState.INITIALIZATION_COMPLETE, DraraTix.getInitializationState())
        // A failed download leaves no stored script, and the error report arrives asynchronously.
        assertFalse(storedCore.exists())
        assertEquals("Could not go to the new version", runMainLooperUntil { server.received("/v1/client_errors").firstOrNull() }.getString("message"))
    }

    @Test
    fun aRefusedUpgradeRollsBackToTheBundledCore() {
        storedCore.parentFile!!.mkdirs()
        storedCore.writeText(core(2))
        server.notAcceptableCoreVersions.add(2)
        assertTrue(initialize().isSuccess)

        assertFalse(storedCore.exists())
        // The stored version 2 is refused, its file is deleted, and init is retried with the
        // bundled version 1.
        assertEquals(listOf(2, 1), server.received("/v1/init").map { it.getInt("core_version") })
        assertEquals(listOf("rewarded"), DraraTix.getPlacements().map { it.name })
    }

    @Test
    fun aRollbackWithoutAStoredUpgradeFails() {
        server.notAcceptableCoreVersions.add(1)
        // With only the bundled core there is nothing to roll back to, so initialization fails.
        assertFalse(initialize().isSuccess)
        assertEquals("Rollback requested against base SDK", runMainLooperUntil { server.received("/v1/client_errors").firstOrNull() }.getString("message"))
    }
}
