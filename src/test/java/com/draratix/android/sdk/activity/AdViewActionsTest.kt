/*
 * Checks actions on a shown ad's view: the custom close control and its Open Measurement
 * registration, the cancel dialog's buttons, a page permission request, and a lost network. Each
 * test shows an ad from an offer and waits for the first event. It then drives the controller
 * through the page's interfaces, the back dispatcher or shadowed system services.
 */
package com.draratix.android.sdk.activity

import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import android.webkit.PermissionRequest
import app.SdkTestBase
import app.jsinterface.MraidJsInterface
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import res.ViewIds

class AdViewActionsTest : SdkTestBase() {
    private fun show(offer: JSONObject): DraraTixBaseViewController {
        loadAd(offer.put("type", "mraid").put("url", "https://ads.example/ad.html")).showAd(showListener)
        val controller = startedAdActivity().controller!!
        runMainLooperUntil { events.firstOrNull() }
        return controller
    }

    private fun pageAsksForCustomClose(controller: DraraTixBaseViewController, value: Boolean) {
        (shadowOf(controller.webViewContainer.webView).getJavascriptInterface("mraidJSInterface") as MraidJsInterface).useCustomClose(value)
        // Runs the queued work, so the control has been added or removed before the checks.
        runMainLooperUntil { true }
    }

    @Test
    fun customCloseIsAFriendlyObstructionWhileOn() {
        // With OM settings on the server and an om block in the offer, the controller gets a
        // session that obstructions are registered with.
        server.om = JSONObject().put("url", "https://om.example/omsdk.js").put("partner", "Draratix").put("api_version", "1.0")
        val controller = show(JSONObject().put("om", JSONObject().put("vendor", "example")).put("custom_close", true))
        val session = runMainLooperUntil { controller.omSdkSession?.adSession }

        val customClose = runMainLooperUntil { controller.rootView().findViewById<View>(ViewIds.customCloseId) }
        // The custom close view is the only friendly obstruction.
        assertEquals(listOf(customClose), session.friendlyObstructions)
        pageAsksForCustomClose(controller, true)
        // Asking for custom close again while it is on adds no second obstruction.
        assertEquals(1, session.friendlyObstructions.size)

        pageAsksForCustomClose(controller, false)
        assertNull(controller.rootView().findViewById<View>(ViewIds.customCloseId))
        // Turning it off removes both the view and its obstruction.
        assertTrue(session.friendlyObstructions.isEmpty())

        // Clicking the detached view still closes the ad, and the close also ends the measurement
        // session.
        customClose.performClick()
        assertEquals(true, runMainLooperUntil { closed })
        assertNull(controller.omSdkSession?.adSession)
    }

    @Test
    fun dialogButtonsReachTheScript() {
        val reward = JSONObject().put("text", "coins").put("amount", 5)
        val controller = show(JSONObject().put("closable", false).put("cancel_message", "Leave the ad?").put("reward", reward))
        assertTrue(!controller.isClosable)
        controller.activity.onBackPressedDispatcher.onBackPressed()
        val cancelDialog = runMainLooperUntil { ShadowAlertDialog.getLatestAlertDialog() }
        assertEquals("Leave the ad?", shadowOf(cancelDialog).message.toString())
        // The negative button keeps the ad up, so no new event appears.
        cancelDialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick()
        assertEquals(listOf("started"), events)

        controller.activity.onBackPressedDispatcher.onBackPressed()
        // Waits for a new dialog, not the dismissed one, and confirms leaving.
        runMainLooperUntil { ShadowAlertDialog.getLatestAlertDialog().takeIf { it !== cancelDialog } }
            .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // Left before it completed: unfinished and unrewarded.
        assertEquals(false, runMainLooperUntil { closed })
        assertEquals(listOf("started", "closed:false"), events)
        // Leaving finishes the ad's activity.
        assertTrue(controller.activity.isFinishing)
    }

    @Test
    fun aPagePermissionRequestIsAnsweredWithTheUsersChoice() {
        val controller = show(JSONObject())
        var granted: List<String>? = null
        val request = object : PermissionRequest() {
            override fun getOrigin(): Uri = Uri.parse("https://ads.example")
            override fun getResources() = arrayOf(RESOURCE_VIDEO_CAPTURE)
            override fun grant(resources: Array<out String>) { granted = resources.toList() }
            override fun deny() { granted = emptyList() }
        }
        shadowOf(controller.webViewContainer.webView).webChromeClient!!.onPermissionRequest(request)
        val asked = runMainLooperUntil { shadowOf(controller.activity).lastRequestedPermission }
        // Video capture maps to the CAMERA permission.
        assertEquals(listOf("android.permission.CAMERA"), asked.requestedPermissions.toList())

        // Robolectric does not answer permission requests, so the user's grant is passed in here.
        controller.activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(listOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE), runMainLooperUntil { granted })
    }

    @Test
    fun losingTheInternetOffersToLeaveTheAd() {
        val controller = show(JSONObject())
        val connectivity = controller.activity.getSystemService(android.net.ConnectivityManager::class.java)
        // Every registered network callback hears the active network go away.
        shadowOf(connectivity).networkCallbacks.forEach { it.onLost(connectivity.activeNetwork!!) }
        val dialog = runMainLooperUntil { ShadowAlertDialog.getLatestAlertDialog() }
        // The dialog text is the internet_connection_lost string resource.
        assertEquals(controller.activity.getString(app.R.string.internet_connection_lost), shadowOf(dialog).message.toString())
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // Confirming leaves the ad, which closes with false.
        assertEquals(false, runMainLooperUntil { closed })
    }
}
