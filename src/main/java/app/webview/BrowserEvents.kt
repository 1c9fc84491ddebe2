package app.webview

import com.draratix.android.sdk.annotation.RetainMethodSignature

/**
 * What the browser's view model asks of the browser (its native object, BrowserPresenter).
 */
internal interface BrowserEvents {
    @RetainMethodSignature
    fun captureImage()

    @RetainMethodSignature
    fun closeBrowser()

    @RetainMethodSignature
    fun createCalendarEvent(data: String)

    @RetainMethodSignature
    fun displayError(message: String)

    @RetainMethodSignature
    fun openOutsideApplication(url: String)

    @RetainMethodSignature
    fun openShareSheet(data: String)

    @RetainMethodSignature
    fun permissionRequest(permissions: String, requestCode: Int)

    @RetainMethodSignature
    fun setBackButtonEnabled(enabled: Boolean)

    @RetainMethodSignature
    fun setForwardButtonEnabled(enabled: Boolean)

    @RetainMethodSignature
    fun setHeader(header: String)

    @RetainMethodSignature
    fun showToast(textResourceId: Int)

    @RetainMethodSignature
    fun storePicture(url: String)

    @RetainMethodSignature
    fun webViewLoadStarted(url: String)
}

/**
 * The browser's controller, as BrowserPresenter holds it.
 */
internal interface BasePresenter

/**
 * The browser's screen, as its controller refers to it.
 */
interface ActivityRef {
    fun openShareSheet(data: String)
    fun createCalendarEvent(data: String)
}
