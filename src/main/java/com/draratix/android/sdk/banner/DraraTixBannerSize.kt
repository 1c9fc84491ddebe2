package com.draratix.android.sdk.banner

/**
 * A banner's size in dp.
 */
enum class DraraTixBannerSize(val width: Int, val height: Int) {
    BANNER(320, 50),
    LARGE_BANNER(320, 100),
    MEDIUM_RECTANGLE(300, 250),
    LEADERBOARD(728, 90)
}
