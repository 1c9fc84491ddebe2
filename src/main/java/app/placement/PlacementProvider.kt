package app.placement

/**
 * What a placement asks of the controller behind it.
 */
interface PlacementProvider {
    fun showPlacement(placementName: String)
    fun isAdAvailable(placementName: String): Boolean
    suspend fun loadAd(placementName: String): Any?
}

typealias Placement = com.draratix.android.sdk.placement.Placement
