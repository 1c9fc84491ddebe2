package app.webview

import com.draratix.android.sdk.overlay.DraraTixBrowserActivity

/**
 * Forwards url to the activity's browser actions; skipped without an activity.
 */
internal suspend fun callbackInvokeTask(
    state: WebViewController,
    url: String
) {
    (state.activityRef as DraraTixBrowserActivity?)?.let { activity ->
        activity.browserActions.openOutsideApplication(url)
    }
}
