/*
 * Tests the no-offers and required-information screens under Robolectric. Each test first calls
 * show(), which serves one ad JSON for the "rewarded" placement, initializes, loads and shows it;
 * the test then builds the screen activity from the next started intent. startedActivity() takes
 * that intent off the application shadow's queue, so each call returns the intent after the
 * previous one. The cancel tests check through assertCancelled() that closed reads false and that
 * no further activity was started.
 */
package presentation

import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.R
import app.SdkTestBase
import com.draratix.android.sdk.DraraTix
import com.draratix.android.sdk.activity.DraraTixNoOffersActivity
import com.draratix.android.sdk.activity.DraraTixOfferViewerActivity
import com.draratix.android.sdk.activity.DraraTixRequiredInformationActivity
import com.draratix.android.sdk.placement.Placement
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class InfoScreensTest : SdkTestBase() {

    /**
     * One required question named "age", typed as a number and capped at 120 by "max"; two tests
     * share it.
     */
    private val ageQuestion = JSONArray().put(
        JSONObject().put("name", "age").put("title", "Your age").put("type", "number").put("max", 120)
    )

    @Test
    fun noOffersScreenShowsItsMessageAndClosesTheAd() {
        // The no_offers flag picks the no-offers screen, and ui_components.message is the text
        // that screen must show.
        show(JSONObject().put("no_offers", true).put("ui_components", JSONObject().put("message", "Come back later")))
        val activity = Robolectric.buildActivity(DraraTixNoOffersActivity::class.java, startedActivity()).setup().get()
        assertEquals("Come back later", activity.findViewById<TextView>(R.id.draratix_message).text.toString())

        activity.findViewById<Button>(R.id.draratix_button).performClick()

        assertTrue(activity.isFinishing)
        // Closing through the button ends with closed reading false.
        assertEquals(false, runMainLooperUntil { closed })
    }

    @Test
    fun requiredInfoAnswersAreSentOnAndTheAdShows() {
        show(JSONObject().put("required_info", ageQuestion).put("offer", JSONObject().put("type", "mraid")))
        val activity = Robolectric.buildActivity(DraraTixRequiredInformationActivity::class.java, startedActivity()).setup().get()
        val questions = activity.findViewById<LinearLayout>(R.id.draratix_questions)
        assertEquals("Your age", (questions.getChildAt(0) as TextView).text.toString())
        val age = questions.getChildAt(1) as EditText
        age.setText("500")
        // 500 is above the question's max of 120, so the field keeps it empty; 30 on the next line
        // is within range and stays.
        assertEquals("", age.text.toString())
        age.setText("30")

        activity.findViewById<Button>(R.id.draratix_button).performClick()

        // Answers are posted under "answers", keyed by the question's name, so "age" maps to the
        // text typed in.
        val sent = runMainLooperUntil { server.received("/v1/required_info").firstOrNull() }
        assertEquals("30", sent.getJSONObject("answers").getString("age"))
        // The activity's intent was already taken at the start of this test, so this call returns
        // the intent started after the answers were sent.
        assertEquals(DraraTixOfferViewerActivity::class.java.name, startedActivity().component!!.className)
    }

    @Test
    fun requiredInfoBackPressClosesTheAd() {
        show(JSONObject().put("required_info", ageQuestion))
        val activity = Robolectric.buildActivity(DraraTixRequiredInformationActivity::class.java, startedActivity()).setup().get()

        activity.onBackPressedDispatcher.onBackPressed()

        assertTrue(activity.isFinishing)
        assertEquals(false, runMainLooperUntil { closed })
    }

    @Test
    fun emptyRequiredInfoCancels() {
        // Any shown ad makes the script's presentation current; the empty input then cancels it.
        show(JSONObject().put("no_offers", true))
        // Takes the no-offers intent off the queue so that assertCancelled's null check only sees
        // activities started later.
        startedActivity()
        // Calls the presentation delegate directly rather than going through an ad's
        // required_info.
        core!!.presentationDelegate.showRequiredInfo("", "{}")
        assertCancelled()
    }

    @Test
    fun malformedRequiredInfoCancels() {
        // required_info is a single object here, not an array of questions.
        show(JSONObject().put("required_info", JSONObject().put("name", "age")))
        assertCancelled()
    }

    @Test
    fun badRequiredInfoEntryCancels() {
        // The only entry has a title but no "name".
        show(JSONObject().put("required_info", JSONArray().put(JSONObject().put("title", "No name"))))
        assertCancelled()
    }

    /**
     * Loading must report true before showAd runs; the show itself is not awaited, so callers read
     * the started intent afterwards.
     */
    private fun show(ad: JSONObject) {
        server.ads["rewarded"] = ad
        assertTrue(initialize().isSuccess)
        val placement = DraraTix.getPlacement("rewarded")
        var loaded: Boolean? = null
        placement.loadAd { loaded = it }
        assertTrue(runMainLooperUntil { loaded })
        placement.showAd(showListener)
    }

    /**
     * nextStartedActivity removes the intent it returns, so repeated calls walk through the
     * started activities in order.
     */
    private fun startedActivity(): Intent = runMainLooperUntil { shadowOf(context as android.app.Application).nextStartedActivity }

    private fun assertCancelled() {
        assertEquals(false, runMainLooperUntil { closed })
        assertNull(shadowOf(context as android.app.Application).nextStartedActivity)
    }
}
