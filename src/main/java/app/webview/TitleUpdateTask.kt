/*
 * Shows title in the activity's title bar.
 */
package app.webview

import com.draratix.android.sdk.overlay.DraraTixBrowserActivity
import com.draratix.android.sdk.utility.DraraTixLog

internal suspend fun titleUpdateTask(
    state: WebViewController,
    title: String
) {
    DraraTixLog.d("Updating title to ($title)")
    // Re-arms the back-press latch set by BackPressedCallback, so the next back press reaches the
    // shared interface.
    state.destroyed = false
    (state.activityRef as DraraTixBrowserActivity?)?.let { activity ->
        activity.browserLayoutBinding!!.titleBar.titleText.text = title
    }
}
