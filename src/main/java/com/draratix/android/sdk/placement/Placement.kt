package com.draratix.android.sdk.placement

/**
 * An ad placement as configured on the ad server.
 */
interface Placement {
    val name: String
    val type: PlacementType
    fun isAdAvailable(): Boolean
    fun loadAd(listener: DraraTixLoadAdListener)
    suspend fun loadAd(): Boolean
    fun showAd(listener: DraraTixShowListener)
}
