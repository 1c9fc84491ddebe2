package com.draratix.android.sdk.powersavemode

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.PowerManager
import kotlinx.coroutines.CoroutineScope

/**
 * Keeps whether the device saves power; b is the context its receiver is registered with, and f
 * whether it still listens.
 */
class DefaultPowerSaveModeListener(
    val b: Context,
    private val powerManager: PowerManager,
    scope: CoroutineScope
) : BroadcastReceiver(), CoroutineScope by scope {
    @Volatile
    var f = true

    @Volatile
    var lowPowerEnabled = powerManager.isPowerSaveMode

    init {
        b.registerReceiver(this, IntentFilter(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED))
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (f) {
            lowPowerEnabled = powerManager.isPowerSaveMode
        }
    }
}
