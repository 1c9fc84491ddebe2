package app.webview

import com.draratix.android.sdk.overlay.DraraTixBrowserActivity
import com.draratix.android.sdk.utility.DraraTixLog

/**
 * A [Coroutine] used for enabling back button functionality
 */
internal class BackButtonCoroutine(
    private val enabled: Boolean,
    private val presenter: WebViewController
) {

    suspend operator fun invoke() {
        DraraTixLog.d("Updating back navigation to ($enabled)")
        // Cleared before the activity check, so it runs even with no activity. With one, the cast
        // and !! throw unless it is a DraraTixBrowserActivity with a bound layout.
        presenter.destroyed = false

        // Enable the back button or not based on enabled
        presenter.activityRef?.let { activity ->
            (activity as DraraTixBrowserActivity).browserLayoutBinding!!.navigationBar.backButton.isEnabled = enabled
        }
    }
}
