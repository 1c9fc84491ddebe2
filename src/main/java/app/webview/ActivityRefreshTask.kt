package app.webview

import com.draratix.android.sdk.overlay.DraraTixBrowserActivity

/**
 * Does nothing when no browser activity is attached.
 */
internal suspend fun activityRefreshTask(state: WebViewController) {
    (state.activityRef as DraraTixBrowserActivity?)?.let { activity ->
        activity.imagePicker.launchImagePicker(activity)
    }
}
