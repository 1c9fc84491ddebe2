package app.webtraffic

import org.json.JSONObject

/**
 * The web-traffic header: its title (a page may give its own), the pages' count as the offer writes
 * it and the thank-you page's url.
 */
internal class WebTrafficHeaderInfo(var title: String, val pageCountText: String, val url: String?)

internal object WebTrafficHeaderParser {
    fun fromJson(json: JSONObject?) = WebTrafficHeaderInfo(
        json?.optString("title") ?: "",
        json?.optString("page_count", "1") ?: "1",
        json?.let { if (it.isNull("thank_you_url")) null else it.getString("thank_you_url") }
    )
}
