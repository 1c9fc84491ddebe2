package app.core

import android.content.Context
import android.content.Intent
import android.graphics.Color
import java.net.URISyntaxException

/**
 * What a web view does with a navigation.
 */
sealed class NavigationDecision

/**
 * The web view loads the url itself.
 */
object LoadInWebView : NavigationDecision()

/**
 * The SDK took the url over (e.g. opened it outside the app).
 */
object NavigationHandled : NavigationDecision()

object NavigationBlocked : NavigationDecision()

/**
 * The web view loads url instead.
 */
class RedirectNavigation(val url: String) : NavigationDecision()

/**
 * Decides navigations: sub-frames and, where allowed, http(s) pages load in the web view; an
 * intent url goes to its fallback page; script, data and blank urls are blocked; anything else
 * is handed to openOutside.
 */
class Navigator(private val loadsLinksInApp: () -> Boolean, private val openOutside: (String) -> Unit) {
    fun decideNavigation(isForMainFrame: Boolean, url: String): NavigationDecision {
        val scheme = url.substringBefore(':', "").lowercase()
        return when {
            !isForMainFrame -> LoadInWebView
            scheme == "http" || scheme == "https" -> if (loadsLinksInApp()) LoadInWebView else handled(url)
            scheme == "intent" -> intentFallback(url)?.let { RedirectNavigation(it) } ?: NavigationBlocked
            scheme == "javascript" || scheme == "data" || scheme == "about" -> NavigationBlocked
            else -> handled(url)
        }
    }

    /**
     * A page a popup asked to open.
     */
    fun loadUrl(url: String) = openOutside(url)

    private fun handled(url: String): NavigationDecision {
        openOutside(url)
        return NavigationHandled
    }

    private fun intentFallback(url: String) = try {
        Intent.parseUri(url, Intent.URI_INTENT_SCHEME).getStringExtra("browser_fallback_url")
    } catch (e: URISyntaxException) {
        null
    }
}

/**
 * Sizes and colours as the core script gives them.
 */
object ColorParser {
    fun pxToDp(px: Int, context: Context): Float = app.utility.pxToDp(px, context)

    /**
     * A colour as "#RRGGBB" or "RRGGBB" (with or without alpha); blank gives transparent.
     */
    fun parseColor(color: String): Int =
        if (color.isBlank()) Color.TRANSPARENT else Color.parseColor(if (color.startsWith("#")) color else "#$color")
}
