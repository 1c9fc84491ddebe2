package app.placement

import app.controller.NativeContinuationController
import app.js.JsEngine
import com.draratix.android.sdk.placement.PlacementType
import com.draratix.android.sdk.utility.DraraTixLog
import kotlinx.coroutines.CoroutineScope
import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds the placements that initialization received and loads their ads through the core script.
 */
internal class PlacementControllerImpl(val jsEngine: JsEngine) {
    val placements: MutableSet<PlacementImpl> = LinkedHashSet()
    private val continuations = NativeContinuationController(jsEngine)

    fun parsePlacements(placementJson: String, controller: PlacementProvider) {
        val array = JSONArray(placementJson)
        for (i in 0 until array.length()) {
            val item = array.getJSONObject(i)
            val name = item.getString("name")
            val type = try {
                PlacementType.valueOf(item.getString("type").uppercase())
            } catch (e: IllegalArgumentException) {
                // A placement of an unknown type is only logged, as a malformed one is, and skipped.
                DraraTixLog.e("Exception parsing placement $name")
                continue
            }
            placements.removeAll { it.name == name }
            placements.add(PlacementImpl(controller, type, name, controller as CoroutineScope))
        }
    }

    fun getPlacement(placementName: String): PlacementImpl? = placements.firstOrNull { it.name == placementName }

    suspend fun loadAd(placementName: String): Any? =
        continuations.evaluateAsync("loadAd", "HYPRPlacementController.loadAd", JSONObject.quote(placementName))

    /**
     * Asks the core script for a banner ad; answers its view model's id, or null without an ad.
     */
    suspend fun loadBanner(argsJson: String): Any? =
        continuations.evaluateAsync("loadBanner", "HYPRBannerController.loadBanner", JSONObject.quote(argsJson))
}
