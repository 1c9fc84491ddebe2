package com.draratix.android.sdk.utility

/**
 * Settings of the SDK. baseUrl is where the core script reaches the ad server; a run may point it
 * elsewhere, e.g. at the stand-in on this machine.
 */
object DraraTixProperties {
    @JvmStatic
    var baseUrl: String = "https://api.draratix.com"
}
