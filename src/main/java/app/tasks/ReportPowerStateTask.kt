package app.tasks

import com.draratix.android.sdk.activity.DraraTixBaseViewController
import com.draratix.android.sdk.utility.DraraTixLog
import kotlinx.coroutines.launch
import powersave.ReportPowerStateToWebView

/**
 * Reports power state to the web view container.
 *
 * Launches [ReportPowerStateToWebView] on the power save mode listener's scope.
 */
internal class ReportPowerStateTask(private val controller: DraraTixBaseViewController) {
    fun run() {
        DraraTixLog.d("Reporting power state to webview")
          with(controller) {
            with(powerSaveModeListener) {
                // The container is read at call time, not when the coroutine runs.
                val webview = webViewContainer
                // The report runs in the listener's scope, and run() returns before it completes.
                this.launch {
                    ReportPowerStateToWebView(this@with, webview).run()
                }
            }
        }
    }
}
