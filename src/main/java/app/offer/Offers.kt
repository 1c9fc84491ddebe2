package app.offer

import app.util.ImageSuccess
import app.util.ParseError
import app.util.ParseResult
import footer.FooterConfig
import org.json.JSONException
import org.json.JSONObject
import ui.UiComponents
import app.webtraffic.WebTrafficHeaderInfo

enum class Orientation {
    PORTRAIT,
    LANDSCAPE,
    ANY
}

/**
 * An ad to show: its type, the orientations it allows and the user agent its web view takes.
 */
internal open class OfferBase(val type: String, val orientation: Orientation, val userAgent: String?) {
    constructor(base: OfferBase) : this(base.type, base.orientation, base.userAgent)
}

internal class MraidOffer(base: OfferBase) : OfferBase(base)

internal class WebTrafficOffer(
    base: OfferBase,
    val webTrafficHeaderInfo: WebTrafficHeaderInfo,
    val footerConfig: FooterConfig
) : OfferBase(base)

/**
 * A question of the required-information screen.
 */
internal class Offer(val name: String, val title: String, val type: String, val maxValue: Int, val imageUrl: String?)

internal object OfferParser {
    fun parse(json: String): ParseResult<Offer> = try {
        val entry = JSONObject(json)
        ImageSuccess(
            Offer(
                entry.getString("name"),
                entry.getString("title"),
                entry.optString("type", "text"),
                entry.optInt("max", Int.MAX_VALUE),
                if (entry.isNull("image_url")) null else entry.getString("image_url")
            )
        )
    } catch (e: JSONException) {
        ParseError("Exception parsing required information entry.", 2, e)
    }
}

/**
 * The texts a screen shows, as the core script gives them; missing ones are empty.
 */
internal fun parseUiComponents(json: String): UiComponents {
    val components = try {
        JSONObject(json)
    } catch (e: JSONException) {
        JSONObject()
    }
    return UiComponents(
        components.optString("title"),
        components.optString("message"),
        components.optString("button_text")
    )
}
