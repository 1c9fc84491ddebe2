package app.webtraffic

import org.json.JSONObject

/**
 * The web-traffic header: its title, the pages' count and the thank-you page's url.
 */
internal class WebTrafficHeaderInfo(val title: String, val pageCount: Int, val url: String?)

internal object WebTrafficHeaderParser {
    fun fromJson(json: JSONObject?) = WebTrafficHeaderInfo(
        json?.optString("title") ?: "",
        json?.optInt("page_count", 1) ?: 1,
        json?.let { if (it.isNull("thank_you_url")) null else it.getString("thank_you_url") }
    )
}
