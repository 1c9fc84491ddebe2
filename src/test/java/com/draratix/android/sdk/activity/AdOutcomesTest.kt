/*
 * Checks how a shown ad ends or stays up: orientation, load errors, page dialogs, the cancel
 * dialog, its browser going away, and audio callbacks. Each test shows an ad from an offer built
 * here. It then reads the outcome from the ordered events list and the closed value kept by the
 * shared base. Dialogs are read from Robolectric's latest alert dialog.
 */
package com.draratix.android.sdk.activity

import android.app.Application
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.view.View
import android.webkit.WebResourceError
import app.R
import app.SdkTestBase
import app.jsinterface.OfferViewerJsInterface
import com.draratix.android.sdk.DraraTix
import com.draratix.android.sdk.core.DraraTixIf
import com.draratix.android.sdk.overlay.DraraTixBrowserActivity
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class AdOutcomesTest : SdkTestBase() {
    private lateinit var activity: DraraTixOfferViewerActivity

    private fun show(offer: JSONObject): DraraTixBaseViewController {
        // JSONObject.put returns the same object, so the caller's offer gains the type and URL.
        // Each test only sets the fields it cares about.
        loadAd(offer.put("type", "mraid").put("url", "https://ads.example/ad.html")).showAd(showListener)
        activity = startedAdActivity()
        runMainLooperUntil { events.firstOrNull() }
        return activity.controller!!
    }

    private fun pagePosts(controller: DraraTixBaseViewController, name: String, args: JSONObject) {
        val page = shadowOf(controller.webViewContainer.webView).getJavascriptInterface("AndroidOfferViewerJavascriptInterface")
        (page as OfferViewerJsInterface).postMessage(name, args.toString())
        // Lets the posted message run on the main looper before the test looks at the result.
        runMainLooperUntil { true }
    }

    private fun latestDialog() = runMainLooperUntil { ShadowAlertDialog.getLatestAlertDialog() }

    @Test
    fun theOffersOrientationHoldsOnTheAdsScreen() {
        show(JSONObject().put("allowed_orientation", "landscape"))
        // A landscape value in the offer becomes the activity's fixed landscape orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
    }

    @Test
    fun aPageThatFailsToLoadShowsTheErrorDialogWhoseOkClosesTheAd() {
        val controller = show(JSONObject())
        val webView = controller.webViewContainer.webView
        // This is the deprecated main-page error callback, hence the suppression.
        @Suppress("DEPRECATION")
        shadowOf(webView).webViewClient.onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", "https://ads.example/ad.html")
        val dialog = latestDialog()
        assertEquals("The ad could not be loaded.", shadowOf(dialog).message.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // OK closes the ad with false. The events show the display error came before the close.
        assertEquals(false, runMainLooperUntil { closed })
        assertEquals(listOf("started", "error:DISPLAY_ERROR", "closed:false"), events)
    }

    @Test
    fun aFailedImageOfTheShownPageLeavesTheAdOpenWithNoDialog() {
        val controller = show(JSONObject())
        val webView = controller.webViewContainer.webView
        // With mainFrame false, this is a subresource of the page, not the page itself.
        val image = webRequest("https://tracker.example/pixel.gif", mainFrame = false)
        val error = object : WebResourceError() {
            override fun getErrorCode() = -2
            override fun getDescription() = "net::ERR_NAME_NOT_RESOLVED"
        }
        shadowOf(webView).webViewClient.onReceivedError(webView, image, error)
        runMainLooperUntil { true }
        // A subresource error brings no dialog and no close; only the start event exists.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog())
        assertFalse(activity.isFinishing)
        assertEquals(listOf("started"), events)
    }

    @Test
    fun aPagesDialogShowsAndItsButtonsReachTheScript() {
        val controller = show(JSONObject())
        // A single button whose event name is handed back to the script when pressed.
        val buttons = JSONArray().put(JSONObject().put("text", "Leave").put("event", "cancelDialogExitPressed"))
        pagePosts(controller, "showDialog", JSONObject().put("title", "Survey").put("message", "Leave now?").put("buttons", buttons))
        val dialog = latestDialog()
        assertEquals("Leave now?", shadowOf(dialog).message.toString())
        // The one button is placed in the positive slot.
        assertEquals("Leave", dialog.getButton(DialogInterface.BUTTON_POSITIVE).text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(false, runMainLooperUntil { closed })
    }

    @Test
    fun theCancelDialogIsDismissedOnceTheAdIsClosable() {
        val reward = JSONObject().put("text", "coins").put("amount", 5)
        val controller = show(JSONObject().put("closable", false).put("cancel_message", "Leave the ad?").put("reward", reward))
        // Back on a non-closable ad with a cancel message raises the cancel dialog.
        activity.onBackPressedDispatcher.onBackPressed()
        val cancelDialog = latestDialog()
        assertTrue(cancelDialog.isShowing)

        pagePosts(controller, "setClosable", JSONObject().put("closable", true))
        // Becoming closable dismisses the open cancel dialog right away.
        assertFalse(cancelDialog.isShowing)
        activity.requireViewById<View>(R.id.draratix_close_button).performClick()
        assertEquals(true, runMainLooperUntil { closed })
        // Closing after the ad became closable gives the reward first, built from the offer's text
        // and amount, and then a close with true.
        assertEquals(listOf("started", "rewarded:coins:5", "closed:true"), events)
    }

    @Test
    fun theAdHearsItsBrowserWentAwayWithoutItsClose() {
        val controller = show(JSONObject())
        pagePosts(controller, "openBrowser", JSONObject().put("url", "https://page.example/"))
        val intent = runMainLooperUntil { shadowOf(context as Application).nextStartedActivity }
        val browser = Robolectric.buildActivity(DraraTixBrowserActivity::class.java, intent).setup()
        // A script check that the ad's view model no longer holds a browser request.
        val browserCleared = "HYPRViewModelController.get(${JSONObject.quote(controller.session.eventPublisher.viewModelId)}).browser === null"
        assertEquals(false, core!!.jsEngine.evaluate(browserCleared))

        // The browser is finished and destroyed directly, without its close button, and the ad
        // must still be told.
        browser.get().finish()
        browser.destroy()
        // takeIf keeps waiting while the script still answers false.
        assertEquals(true, runMainLooperUntil { core!!.jsEngine.evaluate(browserCleared).takeIf { it == true } })
    }

    @Test
    fun anAdWithAudioTellsTheAudioListenerItsStartAndEnd() {
        val heard = mutableListOf<String>()
        DraraTix.setAudioAdListener(object : DraraTixIf.DraraTixAudioAdListener {
            override fun onAdAudioStart() { heard.add("start") }
            override fun onAdAudioEnd() { heard.add("end") }
        })
        // The audio listener is global, so it is reset in finally and later tests do not receive
        // its callbacks.
        try {
            show(JSONObject().put("has_audio", true))
            assertEquals(listOf("start"), runMainLooperUntil { heard.toList().takeIf { it.isNotEmpty() } })
            // Back on this closable ad closes it, which brings the end callback.
            activity.onBackPressedDispatcher.onBackPressed()
            runMainLooperUntil { closed }
            assertEquals(listOf("start", "end"), runMainLooperUntil { heard.toList().takeIf { it.size == 2 } })
        } finally {
            DraraTix.setAudioAdListener(null)
        }
    }
}
