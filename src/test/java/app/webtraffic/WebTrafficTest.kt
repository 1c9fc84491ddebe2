/*
 * Drives a web-traffic offer through the ad screen. Pages load in turn, each counts down its
 * minimum time before Next or Finish appears, and a thank-you page ends the offer. show loads and
 * starts the ad after wrapping two view-model handlers so the script array seen records them. The
 * paused main looper is advanced one second at a time to step the countdown. Footer cases cover
 * its text, icons, link spans and the parser's defaults.
 */
package app.webtraffic

import android.app.Application
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.R
import app.SdkTestBase
import com.draratix.android.sdk.DraraTix
import com.draratix.android.sdk.activity.DraraTixOfferViewerActivity
import com.draratix.android.sdk.placement.Placement
import footer.FooterParser
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

class WebTrafficTest : SdkTestBase() {

    /**
     * A web-traffic offer whose pages take these least times (seconds).
     */
    private fun offer(vararg minTimes: Int) = JSONObject()
        .put("type", "web_traffic")
        .put("web_traffic_header", JSONObject().put("title", "Sponsors").put("page_count", minTimes.size).put("thank_you_url", "https://ads.example/thanks"))
        .put("pages", JSONArray(minTimes.mapIndexed { i, seconds -> JSONObject().put("url", "https://ads.example/page${i + 1}").put("min_time_seconds", seconds) }))

    /**
     * Shows the offer; the view model's webTrafficPageMinTimeComplete and onNavBarButtonTapped
     * events are recorded in the script's `seen`.
     */
    private fun show(offer: JSONObject): ActivityController<DraraTixOfferViewerActivity> {
        server.ads["rewarded"] = JSONObject().put("offer", offer)
        initialize()
        // Runs after initialize so HYPRAdViewModel exists; each wrapper records the handler name
        // plus any index, then calls the original handler.
        core!!.jsEngine.evaluate(
            "var seen = []; ['webTrafficPageMinTimeComplete', 'onNavBarButtonTapped'].forEach(function (name) {" +
                " var handler = HYPRAdViewModel.prototype.handlers[name];" +
                " HYPRAdViewModel.prototype.handlers[name] = function (args) { seen.push(name + (args.index === undefined ? '' : args.index)); handler.call(this, args); };" +
                " });"
        )
        val placement = DraraTix.getPlacement("rewarded")
        var loaded: Boolean? = null
        placement.loadAd { loaded = it }
        assertTrue(runMainLooperUntil { loaded })
        placement.showAd(showListener)
        val intent = runMainLooperUntil { shadowOf(context as Application).nextStartedActivity }
        // setup creates and resumes the activity; the extra idle lets posted work such as the
        // first page load run.
        return Robolectric.buildActivity(DraraTixOfferViewerActivity::class.java, intent).setup().also { idle() }
    }

    private fun seen() = core!!.jsEngine.evaluate("seen.join()").toString()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Advances the clock one second per step so each countdown tick runs in turn rather than being
     * skipped over.
     */
    private fun advance(seconds: Int) = repeat(seconds) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }

    private fun DraraTixOfferViewerActivity.text(id: Int) = requireViewById<TextView>(id).text.toString()

    private val DraraTixOfferViewerActivity.loadedUrl get() = shadowOf(controller!!.webViewContainer.webView).lastLoadedUrl

    @Test
    fun pagesCountDownToNextAndFinishThenTheThankYouPageCloses() {
        // offer(2, 1) gives two pages needing 2 and 1 seconds, plus a footer with text only.
        val activity = show(offer(2, 1).put("footer", JSONObject().put("text", "Sponsored"))).get()
        val next = activity.requireViewById<Button>(R.id.draratix_web_traffic_next)
        val finish = activity.requireViewById<Button>(R.id.draratix_web_traffic_finish)
        val close = activity.requireViewById<Button>(R.id.draratix_close_button)
        assertEquals(View.GONE, close.visibility)
        assertEquals("https://ads.example/page1", activity.loadedUrl)
        assertEquals("Sponsors", activity.text(R.id.draratix_web_traffic_title))
        assertEquals("Page 1 of 2", activity.text(R.id.draratix_web_traffic_page_count))
        // The timer starts from the first page's 2 seconds.
        assertEquals("2 s", activity.text(R.id.draratix_web_traffic_timer))

        advance(1)
        assertEquals("1 s", activity.text(R.id.draratix_web_traffic_timer))
        assertEquals(View.GONE, next.visibility)
        // Four more seconds pass the 2-second minimum; Next appears, and the view model has heard
        // the completion exactly once.
        advance(4)
        assertEquals(View.VISIBLE, next.visibility)
        assertEquals("webTrafficPageMinTimeComplete", seen())

        next.performClick()
        idle()
        assertEquals("https://ads.example/page2", activity.loadedUrl)
        assertEquals("Page 2 of 2", activity.text(R.id.draratix_web_traffic_page_count))
        // The last page's 1 second runs out, so Finish shows instead of Next.
        advance(1)
        assertEquals(View.VISIBLE, finish.visibility)
        assertEquals("Finish", finish.text.toString())

        finish.performClick()
        idle()
        assertEquals("https://ads.example/thanks", activity.loadedUrl)
        assertEquals("Thank you", activity.text(R.id.draratix_web_traffic_title))
        val webView = activity.controller!!.webViewContainer.webView
        // The thank-you page's load has pages to go back to: the footer stays hidden.
        shadowOf(webView).setCanGoBack(true)
        // Reports the thank-you page load as finished, so the screen applies its after-load rules.
        shadowOf(webView).webViewClient.onPageFinished(webView, activity.loadedUrl)
        idle()
        assertEquals(View.GONE, activity.requireViewById<View>(R.id.draratix_footer).visibility)
        // Reaching the thank-you page does not close the ad by itself; only the close tap below
        // does.
        assertNull(closed)
        // Closable only once its pages are done.
        assertEquals(View.VISIBLE, close.visibility)
        close.performClick()
        // onAdClosed reports finished as true because every page was completed.
        assertEquals(true, runMainLooperUntil { closed })
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aHiddenAdPausesItsCountdown() {
        val screen = show(offer(2))
        val finish = screen.get().requireViewById<Button>(R.id.draratix_web_traffic_finish)
        // Pausing stops the clock: five seconds pass against a 2-second page and Finish stays
        // hidden.
        screen.pause()
        idle()
        advance(5)
        assertEquals(View.GONE, finish.visibility)

        screen.resume()
        idle()
        // After resume, two more seconds let the countdown finish and Finish appears.
        advance(2)
        assertEquals(View.VISIBLE, finish.visibility)
    }

    @Test
    fun footerIconTapReachesTheViewModel() {
        // The icon image is served by the local server; tapping the icon reaches the view model as
        // onNavBarButtonTapped with index 0.
        val icon = JSONObject().put("image", JSONObject().put("portrait_url", "${server.baseUrl}/icon.png").put("link", "https://ads.example/icon"))
        val footer = JSONObject().put("text", "Sponsored").put("images", JSONArray().put(icon))
        val activity = show(offer(1).put("footer", footer)).get()
        assertEquals("Sponsored", activity.text(R.id.draratix_footer_text))

        activity.requireViewById<View>(R.id.draratix_footer_icon1).performClick()
        assertEquals("onNavBarButtonTapped0", seen())
    }

    @Test
    fun footerParserDefaults() {
        // A null footer gives a disabled config, while a footer with only one image is enabled and
        // takes the defaults checked below.
        assertFalse(FooterParser.fromJson(null).enabled)
        val footer = FooterParser.fromJson(JSONObject().put("images", JSONArray().put(JSONObject().put("image", JSONObject().put("portrait_url", "icon.png")))))
        assertTrue(footer.enabled)
        assertEquals(51, footer.minHeight)
        assertEquals("", footer.text)
        // An icon given no size gets 15 by 15, and the missing second image stays null.
        assertEquals(15, footer.icon1!!.width)
        assertEquals(15, footer.icon1!!.height)
        assertNull(footer.icon2)
    }

    @Test
    fun aFooterLinkTapOpensItOutside() {
        val activity = show(offer(1).put("footer", JSONObject().put("text", "Sponsored by https://ads.example/sponsor"))).get()
        // The bare url in the footer text becomes exactly one clickable span, whose onClick is
        // fired directly on the text view.
        val text = activity.requireViewById<TextView>(R.id.draratix_footer_text)
        (text.text as Spanned).getSpans(0, text.length(), ClickableSpan::class.java).single().onClick(text)
        // The activity started by the tap carries the footer's link as its data.
        assertEquals("https://ads.example/sponsor", shadowOf(activity).nextStartedActivity.dataString)
    }
}
