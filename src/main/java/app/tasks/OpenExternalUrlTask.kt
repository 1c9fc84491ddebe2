package app.tasks

import com.draratix.android.sdk.activity.DraraTixBaseViewController

/**
 * Opens a [url] outside the application (in a browser).
 */
internal class OpenExternalUrlTask(private val controller: DraraTixBaseViewController, private val url: String) {
    fun run() {
        // The url is passed on as given, with no checking here.
        controller.navigationHelper.openOutsideApplication(url)
    }
}
