/*
 * Checks the bridge that turns page requests into platform activities, called directly under
 * Robolectric against the application context. Each test builds a bridge whose close callback
 * records into events, so that list shows which callbacks fired. Launched intents are read back
 * from the shadow application.
 */
package app.webview

import android.app.Application
import android.content.Intent
import android.provider.CalendarContract
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BrowserBridgeTest {
    private val context: Application get() = RuntimeEnvironment.getApplication()
    /**
     * Filled by the callback below. JUnit makes a new test instance for each test method, so every
     * test starts with an empty list.
     */
    private val events = mutableListOf<String>()
    private val callback = object : CloseCallback {
        override fun onBrowserClosed() { events.add("closed") }
        override fun onLeftApplication() { events.add("left") }
    }

    private fun bridge(context: Application?, singleOverlay: Boolean = false) =
        BrowserBridge(context, singleOverlay = singleOverlay).apply { listener = callback }

    @Test
    fun aCalendarEventOpensThePlatformCalendar() {
        bridge(context).createCalendarEvent("""{"summary":"Launch","start":"2030-03-24T09:00-08:00","end":"2030-03-24T10:00-08:00"}""")
        val intent = shadowOf(context).nextStartedActivity
        assertEquals(Intent.ACTION_INSERT, intent.action)
        assertEquals(CalendarContract.Events.CONTENT_URI, intent.data)
        assertEquals("Launch", intent.getStringExtra(CalendarContract.Events.TITLE))
        // The -08:00 offset is applied, so 09:00 local becomes 17:00 UTC. The begin time is that
        // instant in epoch milliseconds.
        assertEquals(1900602000000L, intent.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0))
        // Opening the calendar counts as leaving the app, not as closing the browser.
        assertEquals(listOf("left"), events)
    }

    @Test
    fun aSingleOverlayBlocksASecondBrowserUntilCleared() {
        val bridge = bridge(context, singleOverlay = true)
        bridge.showPlatformBrowser("https://a.example/")
        bridge.showPlatformBrowser("https://b.example/")
        bridge.clearPresented()
        bridge.showPlatformBrowser("https://c.example/")
        // Drains every started intent, and sorting makes the check independent of launch order.
        // The second request is missing because the first overlay was still presented when it was
        // made.
        val started = generateSequence { shadowOf(context).nextStartedActivity }.map { it.dataString }.toList().sorted()
        assertEquals(listOf("https://a.example/", "https://c.example/"), started)
    }

    @Test
    fun withoutAContextNothingOpens() {
        val bridge = bridge(null)
        bridge.openOutsideApplication("https://a.example/")
        bridge.openShareSheet("text")
        bridge.createCalendarEvent("{}")
        bridge.showPlatformBrowser("https://a.example/")
        bridge.showDraraTixBrowser("viewModel-1")
        // With a null context, none of the five calls starts anything or reaches the listener.
        assertNull(shadowOf(context).nextStartedActivity)
        assertEquals(emptyList<String>(), events)
    }
}
