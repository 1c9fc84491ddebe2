/*
 * Callbacks for loading and showing ads; the rewarded listener adds a reward event to the show
 * events.
 */
package com.draratix.android.sdk.placement

import com.draratix.android.sdk.core.DraraTixErrors

/**
 * Hears whether an ad was loaded.
 */
fun interface DraraTixLoadAdListener {
    /**
     * The banner passes loadAd's result here: true only when the ad loaded.
     */
    fun onAdLoaded(isAdAvailable: Boolean)
}

interface DraraTixShowListener {
    fun onAdStarted(placement: Placement)
    fun onAdClosed(placement: Placement, finished: Boolean)
    fun onAdDisplayError(placement: Placement, error: DraraTixErrors)
}

interface DraraTixRewardedShowListener : DraraTixShowListener {
    fun onAdRewarded(placement: Placement, rewardText: String, rewardAmount: Int)
}
