package com.draratix.android.sdk.banner

import com.draratix.android.sdk.core.DraraTixErrors

/**
 * Hears whether a banner loaded its ad.
 */
interface DraraTixBannerListener {
    fun onAdLoaded(banner: DraraTixBannerAd)
    fun onAdLoadFailed(banner: DraraTixBannerAd, error: DraraTixErrors)
}
