/*
 * Enables or disables the navigation bar's forward button, and is skipped when no activity is
 * attached.
 */
package app.webview

import com.draratix.android.sdk.overlay.DraraTixBrowserActivity
import com.draratix.android.sdk.utility.DraraTixLog

internal suspend fun forwardNavigationUpdateTask(
    enableForwardNavigation: Boolean,
    state: WebViewController
) {
    DraraTixLog.d("Updating forward navigation to ($enableForwardNavigation)")
    // Re-arms the back-press latch so the next back press is forwarded again.
    state.destroyed = false
    (state.activityRef as DraraTixBrowserActivity?)?.let { activity ->
        activity.browserLayoutBinding!!.navigationBar.forwardButton.isEnabled = enableForwardNavigation
    }
}
