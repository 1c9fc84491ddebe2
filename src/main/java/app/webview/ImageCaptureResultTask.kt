/*
 * Passes an activity result to the image picker, with the activity's web view controller as the
 * capture callback.
 */
package app.webview

import android.content.Intent
import com.draratix.android.sdk.core.ImageCaptureInterface
import com.draratix.android.sdk.overlay.DraraTixBrowserActivity

internal suspend fun imageCaptureResultTask(
    browserActivity: DraraTixBrowserActivity,
    requestCode: Int,
    resultCode: Int,
    intent: Intent?
) {
    // This must be non-null and implement ImageCaptureInterface, or the cast below throws.
    val imageCaptureCallback = browserActivity.webViewController

    browserActivity.imagePicker.processActivityResult(
        browserActivity,
        requestCode,
        resultCode,
        intent,
        imageCaptureCallback as ImageCaptureInterface
    )
}
