/*
 * Lists the placement kinds, with INVALID as a separate value.
 */
package com.draratix.android.sdk.placement

enum class PlacementType {
    INVALID,
    INTERSTITIAL,
    REWARDED,
    BANNER
}
