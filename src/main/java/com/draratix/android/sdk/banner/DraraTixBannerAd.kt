/*
 * Declares a banner ad contract with a placement name and size, loadable by suspending call,
 * Boolean callback or listener, and released with destroy.
 */
package com.draratix.android.sdk.banner

import com.draratix.android.sdk.placement.DraraTixLoadAdListener

interface DraraTixBannerAd {
    var placementName: String
    var adSize: DraraTixBannerSize

    suspend fun loadAd(): Boolean
    suspend fun loadAd(placementName: String): Boolean

    /**
     * Callback overloads report the load's Boolean outcome without suspending.
     */
    fun loadAd(callback: (Boolean) -> Unit)
    fun loadAd(placementName: String, callback: (Boolean) -> Unit)

    fun loadAd(listener: DraraTixLoadAdListener)
    fun loadAd(placementName: String, listener: DraraTixLoadAdListener)

    fun destroy()

    var listener: DraraTixBannerListener?
}
