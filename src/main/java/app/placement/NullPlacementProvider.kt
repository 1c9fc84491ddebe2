package app.placement

import com.draratix.android.sdk.utility.DraraTixLog

/**
 * Answers for an invalid placement: never an ad.
 */
class NullPlacementProvider : PlacementProvider {
    override fun showPlacement(placementName: String) {
        DraraTixLog.e("Placement $placementName is invalid")
    }

    override fun isAdAvailable(placementName: String) = false

    override suspend fun loadAd(placementName: String): Any? = false
}
