/*
 * Sends the device's power-save flag into the ad page as a window event.
 */
package powersave

import app.webview2.WebViewContainer
import com.draratix.android.sdk.powersavemode.DefaultPowerSaveModeListener

/**
 * Tells the ad's page whether the device saves power.
 */
internal class ReportPowerStateToWebView(
    private val listener: DefaultPowerSaveModeListener,
    private val webViewContainer: WebViewContainer
) {
    fun run() {
        // Reads the listener's flag on each run, so the page gets the value current at this call.
        webViewContainer.evaluateScript("window.dispatchEvent(new CustomEvent('powerStateChanged', { detail: { lowPowerEnabled: ${listener.lowPowerEnabled} } }));")
    }
}
