package com.draratix.android.sdk.core

/**
 * Result of an initialize call; message says why it failed.
 */
data class InitResult(val isSuccess: Boolean, val message: String? = null)
