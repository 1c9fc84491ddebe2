package com.draratix.android.sdk.powersavemode

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.PowerManager
import kotlinx.coroutines.CoroutineScope

/**
 * Keeps whether the device saves power; context is the one its receiver is registered with, and
 * isListening whether it still listens.
 */
class DefaultPowerSaveModeListener(
    val context: Context,
    private val powerManager: PowerManager,
    scope: CoroutineScope
) : BroadcastReceiver(), CoroutineScope by scope {
    @Volatile
    var isListening = true

    @Volatile
    var lowPowerEnabled = powerManager.isPowerSaveMode

    init {
        context.registerReceiver(this, IntentFilter(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED))
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (isListening) {
            lowPowerEnabled = powerManager.isPowerSaveMode
        }
    }
}
