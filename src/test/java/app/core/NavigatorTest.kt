/*
 * Checks how Navigator classifies navigations. Subframe loads and in-app links stay in the web
 * view, and main-frame web and tel links are handed off. Script and intent links are blocked,
 * unless an intent carries a fallback url, which becomes a redirect.
 */
package app.core

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NavigatorTest {
    private val opened = mutableListOf<String>()

    /**
     * Each url the navigator passes to its second argument is recorded in opened.
     */
    private fun navigator(linksInApp: Boolean) = Navigator({ linksInApp }) { opened.add(it) }

    @Test
    fun navigationsAreLoadedHandledRedirectedOrBlocked() {
        val ad = navigator(linksInApp = false)
        assertSame(LoadInWebView, ad.decideNavigation(false, "https://frame.example/"))
        assertSame(NavigationHandled, ad.decideNavigation(true, "https://advertiser.example/"))
        assertSame(NavigationHandled, ad.decideNavigation(true, "tel:123"))
        assertSame(NavigationBlocked, ad.decideNavigation(true, "javascript:alert(1)"))
        assertSame(NavigationBlocked, ad.decideNavigation(true, "intent://scan/#Intent;scheme=zxing;end"))
        val redirect = ad.decideNavigation(true, "intent://x/#Intent;scheme=app;S.browser_fallback_url=https%3A%2F%2Ffallback.example%2F;end")
        assertEquals("https://fallback.example/", (redirect as RedirectNavigation).url)
        // Only the two handled navigations reached the opener; the blocked ones and the redirect
        // did not.
        assertEquals(listOf("https://advertiser.example/", "tel:123"), opened)

        assertSame(LoadInWebView, navigator(linksInApp = true).decideNavigation(true, "https://page.example/"))
    }
}
