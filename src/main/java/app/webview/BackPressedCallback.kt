/*
 * Forwards a back press to the controller's shared interface.
 */
package app.webview

import androidx.activity.OnBackPressedCallback
import com.draratix.android.sdk.overlay.DraraTixBrowserActivity

internal class BackPressedCallback(
    private val activity: DraraTixBrowserActivity
) : (OnBackPressedCallback) -> Unit {
    override fun invoke(onBackPressedCallback: OnBackPressedCallback) {
        activity.webViewController?.let {
            // Acts as a latch: repeat presses are dropped until a title or forward-navigation
            // update resets destroyed to false.
            if (!it.destroyed) {
                it.destroyed = true
                it.sharedInterface.onBackButtonPressed()
            }
        }
    }
}
