/*
 * Stages of SDK initialization; banners load only in INITIALIZATION_COMPLETE.
 */
package com.draratix.android.sdk.core

enum class DraraTixState {
    NOT_INITIALIZED,
    INITIALIZING,
    INITIALIZATION_FAILED,
    INITIALIZATION_COMPLETE
}
