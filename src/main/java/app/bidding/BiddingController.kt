package app.bidding

import app.js.JsEngine
import org.json.JSONObject

/**
 * The session and the placements' bidding data that the core script keeps.
 */
internal interface BiddingController {
    val sessionId: String?
    suspend fun fetchPlacement(placementName: String, params: String?): PlacementResult
}

/**
 * A placement's data as the core script answers it (JSON), null when it has none.
 */
internal class PlacementResult(val json: String?)

internal class ConfigStore(private val jsEngine: JsEngine) : BiddingController {
    override val sessionId: String?
        get() = jsEngine.evaluate("HYPRConfigStore.sessionId") as String?

    override suspend fun fetchPlacement(placementName: String, params: String?) = PlacementResult(
        jsEngine.evaluate("HYPRConfigStore.placement(${JSONObject.quote(placementName)}, ${params ?: "null"})") as String?
    )
}
