/*
 * Writes the started URL to the debug log and does nothing else with it.
 */
package app.webview

import com.draratix.android.sdk.utility.DraraTixLog

internal fun webViewLoadStarted(url: String) {
    DraraTixLog.d("webViewLoadStarted $url")
}
