package app.controller

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network

/**
 * Tells when the device loses its internet connection while an ad shows.
 */
internal class NetworkConnectionMonitor(private val context: Context) {
    private var callback: ConnectivityManager.NetworkCallback? = null

    fun start(onLost: () -> Unit) {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        callback = object : ConnectivityManager.NetworkCallback() {
            override fun onLost(network: Network) = onLost()
        }.also { manager.registerDefaultNetworkCallback(it) }
    }

    fun stop() {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        callback?.let { manager.unregisterNetworkCallback(it) }
        callback = null
    }
}

/**
 * Tells the user the internet connection is lost; its button leaves the ad.
 */
internal interface InternetConnectionDialog {
    fun show(activity: Activity, onExit: () -> Unit)
}

internal class InternetConnectionDialogImpl : InternetConnectionDialog {
    override fun show(activity: Activity, onExit: () -> Unit) {
        AlertDialog.Builder(activity)
            .setMessage(app.R.string.internet_connection_lost)
            .setCancelable(false)
            .setPositiveButton(app.R.string.dialog_positive_button) { _, _ -> onExit() }
            .show()
    }
}

/**
 * Tracks an ad's video for Open Measurement.
 */
internal interface VideoTrackingDelegate

internal class VideoTrackingDelegateImpl : VideoTrackingDelegate
