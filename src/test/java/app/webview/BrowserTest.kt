/*
 * Drives the in-ad browser end to end. An ad is loaded and shown, its page posts a message through
 * the offer viewer JavaScript interface, and the browser activity is built under Robolectric from
 * the intent that message started. Tests then act on that activity's web view, chrome client,
 * buttons and back dispatcher. They check what reaches the user or goes back to the ad's script.
 * The ad activity and the browser's controller are kept in fields set by the helpers, so later
 * steps of a test can reach them.
 */
package app.webview

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.CalendarContract
import android.webkit.PermissionRequest
import android.webkit.WebView
import android.webkit.WebChromeClient
import android.webkit.WebViewClient
import androidx.browser.customtabs.CustomTabsIntent
import app.SdkTestBase
import app.jsinterface.OfferViewerJsInterface
import com.draratix.android.sdk.activity.DraraTixOfferViewerActivity
import com.draratix.android.sdk.overlay.DraraTixBrowserActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

class BrowserTest : SdkTestBase() {
    private val pageUrl = "https://page.example/article"
    private lateinit var ad: DraraTixOfferViewerActivity

    /**
     * Waits on the main looper until the shadow application reports a started activity. Reading it
     * also removes it from Robolectric's queue, so each call sees the next launch.
     */
    private fun nextStartedActivity() = runMainLooperUntil { shadowOf(context as Application).nextStartedActivity }

    /**
     * Shows an ad whose page then posts the jsMessage name with args.
     */
    private fun adPosts(name: String, args: JSONObject) {
        loadAd(JSONObject().put("type", "mraid").put("url", "https://ads.example/offer.html")).showAd(showListener)
        ad = startedAdActivity()
        // Posts through the interface object registered on the ad's own web view, the same path
        // the page's script takes.
        pagePosts(ad.controller!!.webViewContainer.webView, name, args)
    }

    private fun pagePosts(webView: WebView, name: String, args: JSONObject) =
        (shadowOf(webView).getJavascriptInterface("AndroidOfferViewerJavascriptInterface") as OfferViewerJsInterface).postMessage(name, args.toString())

    private lateinit var browserScreen: ActivityController<DraraTixBrowserActivity>

    private fun openBrowser(): DraraTixBrowserActivity {
        adPosts("openBrowser", JSONObject().put("url", pageUrl))
        // setup() runs the activity through create, start and resume, so the browser's web view
        // exists before it is read below.
        browserScreen = Robolectric.buildActivity(DraraTixBrowserActivity::class.java, nextStartedActivity()).setup()
        val browser = browserScreen.get()
        val webView = shadowOf(browser.webViewContainer!!.webView)
        assertEquals(pageUrl, runMainLooperUntil { webView.lastLoadedUrl })
        assertTrue(browser.webViewContainer!!.webView.settings.javaScriptEnabled)
        // Gives the shadow web view a three-entry history ending on the page itself, so the later
        // back and forward clicks have entries to move between.
        listOf("https://page.example/", "https://page.example/list", pageUrl).forEach { webView.pushEntryToHistory(it) }
        return browser
    }

    /**
     * What the page's web view client reports once a page has loaded.
     */
    private fun pageLoaded(browser: DraraTixBrowserActivity, canGoBack: Boolean, canGoForward: Boolean) =
        browser.webViewContainer!!.binding!!.updateState(canGoBack, canGoForward, 1, pageUrl, "page.example", "Article", arrayListOf<String>())

    /**
     * Asks the script engine whether the ad's view model no longer holds a browser request. True
     * means a close reached the ad and cleared it.
     */
    private fun adBrowserCleared() = core!!.jsEngine.evaluate(
        "HYPRViewModelController.get(${JSONObject.quote(ad.controller!!.session.eventPublisher.viewModelId)}).browser === null"
    )

    @Test
    fun theAdOpensTheInAdBrowserWhichShowsThePageNavigatesAndCloses() {
        val browser = openBrowser()
        val webView = shadowOf(browser.webViewContainer!!.webView)
        val binding = browser.browserLayoutBinding!!

        // With both flags true, both navigation buttons should be enabled once the state reaches
        // the bars.
        pageLoaded(browser, canGoBack = true, canGoForward = true)
        assertEquals("Article", runMainLooperUntil { binding.titleBar.titleText.text.toString().ifEmpty { null } })
        assertTrue(binding.navigationBar.backButton.isEnabled && binding.navigationBar.forwardButton.isEnabled)

        binding.navigationBar.backButton.performClick()
        binding.navigationBar.forwardButton.performClick()
        // The clicks are handled through the main looper, so the test waits for the forward call.
        // The back click, queued before it, is then expected to have made exactly one goBack.
        runMainLooperUntil { webView.goForwardInvocations.takeIf { it > 0 } }
        assertEquals(1, webView.goBackInvocations)

        // Before the close, the ad still holds its browser request.
        assertEquals(false, adBrowserCleared())
        binding.titleBar.closeButton.performClick()
        runMainLooperUntil { browser.isFinishing.takeIf { it } }
        // The close reached the ad as draraTixBrowserClosed: its view model's browser request is cleared.
        assertEquals(true, adBrowserCleared())
    }

    @Test
    fun aPageThatLoadsAfterTheCloseLeavesTheAdsNextBrowserOpen() {
        val browser = openBrowser()
        // The close comes first and a late load report follows it; that order is what this test
        // covers.
        browser.browserLayoutBinding!!.titleBar.closeButton.performClick()
        pageLoaded(browser, canGoBack = false, canGoForward = false)
        runMainLooperUntil { browser.isFinishing.takeIf { it } }

        // The ad asks for a second browser after the first one is finishing.
        pagePosts(ad.controller!!.webViewContainer.webView, "openBrowser", JSONObject().put("url", pageUrl))
        nextStartedActivity()
        // The first browser is destroyed only now, after the second one was started. Its teardown
        // must not clear the newer request.
        browserScreen.pause().stop().destroy()
        runMainLooperUntil { true }
        // False here means the old browser's teardown left the new request in place.
        assertEquals(false, adBrowserCleared())
    }

    @Test
    fun theAdOpensAPageInThePlatformBrowser() {
        adPosts("openPlatformBrowser", JSONObject().put("url", pageUrl))
        val intent = nextStartedActivity()
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(pageUrl, intent.dataString)
        // The session extra marks a Custom Tabs intent rather than a plain view intent.
        assertTrue(intent.hasExtra(CustomTabsIntent.EXTRA_SESSION))
    }

    @Test
    fun thePagesPermissionRequestAsksTheUserAndGetsTheAnswer() {
        val browser = openBrowser()
        var granted: List<String>? = null
        val request = object : PermissionRequest() {
            override fun getOrigin(): Uri = Uri.parse(pageUrl)
            override fun getResources() = arrayOf(RESOURCE_AUDIO_CAPTURE)
            override fun grant(resources: Array<out String>) { granted = resources.toList() }
            override fun deny() { granted = emptyList() }
        }
        // Calls the chrome client as the web view would when a page asks for the microphone.
        shadowOf(browser.webViewContainer!!.webView).webChromeClient!!.onPermissionRequest(request)
        val asked = runMainLooperUntil { shadowOf(browser).lastRequestedPermission }
        // The audio capture resource maps to the RECORD_AUDIO runtime permission.
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO), asked.requestedPermissions.toList())
        // Robolectric records the permission request but never answers it, so the grant is
        // delivered by hand.
        browser.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        // The page is granted exactly the resource it asked for.
        assertEquals(listOf(PermissionRequest.RESOURCE_AUDIO_CAPTURE), runMainLooperUntil { granted })
    }

    @Test
    fun thePagesFileChooserGetsThePickedImageOrNothing() {
        val browser = openBrowser()
        val webView = browser.webViewContainer!!.webView
        val answers = mutableListOf<List<Uri>?>()
        val params = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("image/*")
            override fun isCaptureEnabled() = false
            override fun getTitle(): CharSequence? = null
            override fun getFilenameHint(): String? = null
            override fun createIntent() = Intent()
        }
        val image = Uri.parse("content://media/image/7")
        // Runs two rounds. The first picks an image with RESULT_OK; the second cancels with no
        // data. count is how many answers must exist after each round.
        for ((count, picked) in listOf(1 to Intent().setData(image), 2 to null)) {
            // Each round opens a new chooser. The callback stores what the page would receive,
            // keeping a null as null.
            shadowOf(webView).webChromeClient!!.onShowFileChooser(webView, { answers.add(it?.toList()) }, params)
            val chooser = runMainLooperUntil { shadowOf(browser).nextStartedActivityForResult }
            assertEquals(Intent.ACTION_CHOOSER, chooser.intent.action)
            shadowOf(browser).receiveResult(chooser.intent, if (picked == null) Activity.RESULT_CANCELED else Activity.RESULT_OK, picked)
            runMainLooperUntil { answers.size.takeIf { it == count } }
        }
        // A cancel answers the page with null, not an empty list.
        assertEquals(listOf(listOf(image), null), answers)
    }

    @Test
    fun thePagesToastCalendarEventAndPictureReachTheUser() {
        val browser = openBrowser()
        val webView = browser.webViewContainer!!.webView
        // The page sends a string resource id rather than text, and the toast shows the resolved
        // string.
        pagePosts(webView, "showToast", JSONObject().put("textResourceId", app.R.string.browser_share))
        assertEquals("Share", runMainLooperUntil { ShadowToast.getTextOfLatestToast() })

        // No end time is given; only the action and title are checked.
        pagePosts(webView, "createCalendarEvent", JSONObject().put("summary", "Launch").put("start", "2030-03-24T09:00-08:00"))
        val calendar = nextStartedActivity()
        assertEquals(Intent.ACTION_INSERT, calendar.action)
        assertEquals("Launch", calendar.getStringExtra(CalendarContract.Events.TITLE))

        pagePosts(webView, "storePicture", JSONObject().put("url", "https://page.example/photo.png"))
        // Storing a picture starts an activity whose data is the picture's URL.
        assertEquals("https://page.example/photo.png", nextStartedActivity().dataString)
    }

    @Test
    fun aPageThatFailsToLoadClosesTheBrowser() {
        val browser = openBrowser()
        val webView = browser.webViewContainer!!.webView
        // A host lookup failure for the browser's page, reported through the older error callback.
        shadowOf(webView).webViewClient.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", pageUrl)
        runMainLooperUntil { browser.isFinishing.takeIf { it } }
        // Only the browser finishes; the ad under it stays up.
        assertTrue(!ad.isFinishing)
    }

    @Test
    fun backGoesThroughOnceAndKeepsWorkingInsideASinglePageSite() {
        val browser = openBrowser()
        val webView = shadowOf(browser.webViewContainer!!.webView)
        pageLoaded(browser, canGoBack = true, canGoForward = false)
        runMainLooperUntil { browser.browserLayoutBinding!!.navigationBar.backButton.isEnabled.takeIf { it } }

        // The second press comes before the first is handled. The entries are the page's
        // history.pushState ones: going back brings no page callbacks.
        browser.onBackPressedDispatcher.onBackPressed()
        browser.onBackPressedDispatcher.onBackPressed()
        // Forward becoming enabled shows that a back took effect. Two quick presses still made
        // only one goBack.
        assertTrue(runMainLooperUntil { browser.browserLayoutBinding!!.navigationBar.forwardButton.isEnabled.takeIf { it } })
        assertEquals(1, webView.goBackInvocations)

        // No page report follows the in-page back, so this press finishes the browser. The goBack
        // count stays at one.
        browser.onBackPressedDispatcher.onBackPressed()
        runMainLooperUntil { browser.isFinishing.takeIf { it } }
        assertEquals(1, webView.goBackInvocations)
    }
}
