/*
 * Logs through android.util.Log under one tag, and keeps the all-logs switch both in memory and in
 * private shared preferences. setup copies the stored value into memory. setAllLoggingEnabled
 * updates both copies. The level methods read only the memory copy, so a stored setting has no
 * effect until setup runs.
 */
package com.draratix.android.sdk.utility

import android.content.Context
import android.util.Log

/**
 * The SDK's log, under the tag DraraTix. Debug and verbose lines show once all logs are enabled.
 */
object DraraTixLog {
    private const val TAG = "DraraTix"
    private const val PREFERENCES = "draratix_prefs_internal"
    private const val ALL_LOGS = "enable_all_logs"

    /**
     * Volatile so logging calls on any thread see a change made on another; false until setup or
     * setAllLoggingEnabled sets it.
     */
    @Volatile
    private var allLogsEnabled = false

    fun setup(context: Context) {
        allLogsEnabled = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean(ALL_LOGS, false)
    }

    fun setAllLoggingEnabled(context: Context, enabled: Boolean) {
        allLogsEnabled = enabled
        // apply writes asynchronously, but the memory flag is already set, so the very next v or d
        // call obeys it.
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean(ALL_LOGS, enabled).apply()
    }

    fun v(message: String) {
        if (allLogsEnabled) Log.v(TAG, message)
    }

    fun d(message: String) {
        if (allLogsEnabled) Log.d(TAG, message)
    }

    fun i(message: String) {
        Log.i(TAG, message)
    }

    fun w(message: String) {
        Log.w(TAG, message)
    }

    fun e(message: String, throwable: Throwable? = null) {
        Log.e(TAG, message, throwable)
    }
}
