package app.utility

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.draratix.android.sdk.utility.DraraTixLog

/**
 * Opens links outside the app.
 */
object ExternalLinks {
    /**
     * Opens url in the app that handles it; true when one was started.
     */
    fun openUrl(context: Context, url: String): Boolean {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return try {
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            DraraTixLog.d("No activity to open $url")
            false
        }
    }
}
