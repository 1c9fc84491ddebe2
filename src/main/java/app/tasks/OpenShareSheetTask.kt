package app.tasks

import com.draratix.android.sdk.activity.DraraTixBaseViewController

/**
 * Opens the device share sheet with the given [shareText].
 */
internal class OpenShareSheetTask(private val controller: DraraTixBaseViewController, private val shareText: String) {
    fun run() {
        // shareText is handed over unchanged; formatting belongs to the caller.
        controller.navigationHelper.openShareSheet(shareText)
    }
}
