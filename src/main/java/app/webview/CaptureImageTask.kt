/*
 * Launches the activity's image picker, and does nothing when the controller holds no activity.
 */
package app.webview

import com.draratix.android.sdk.overlay.DraraTixBrowserActivity

internal suspend fun captureImageTask(state: WebViewController) {
    (state.activityRef as DraraTixBrowserActivity?)?.let { activity ->
        activity.imagePicker.launchImagePicker(activity)
    }
}
