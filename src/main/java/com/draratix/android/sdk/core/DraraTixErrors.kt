/*
 * Why an ad failed to load or show, as passed to the listeners.
 */
package com.draratix.android.sdk.core

enum class DraraTixErrors {
    NO_FILL,
    DISPLAY_ERROR,
    PLACEMENT_DOES_NOT_EXIST,
    SDK_NOT_INITIALIZED
}
