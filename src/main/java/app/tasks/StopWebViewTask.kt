/*
 * Stops any page still loading in the controller's web view, then destroys its container.
 */
package app.tasks

import com.draratix.android.sdk.activity.DraraTixWebTrafficViewController

internal class StopWebViewTask(private val controller: DraraTixWebTrafficViewController) {
    fun run() {
        controller.webViewContainer.webView.stopLoading()
        controller.webViewContainer.destroy()
    }
}
