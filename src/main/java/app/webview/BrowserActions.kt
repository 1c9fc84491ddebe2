package app.webview

/**
 * What the ad's view and the in-ad browser ask of the browser bridge.
 */
interface BrowserActions {
    suspend fun savePicture(data: String)
    fun createCalendarEvent(data: String)
    fun clearPresented()
    fun draraTixBrowserClosed()
    fun openOutsideApplication(url: String)
    fun openShareSheet(data: String)
    fun showDraraTixBrowser(viewModelIdentifier: String)
    fun showPlatformBrowser(url: String)
    fun showToast(textResourceId: Int)
    fun storePicture(url: String)
}

/**
 * Hears what the browser bridge did: the browser was presented or closed, or the user left the app.
 */
interface CloseCallback {
    fun onBrowserClosed()
    fun onLeftApplication()
    fun onBrowserPresented() {}
    fun onClose() {}
}
