package app.webview

/**
 * Ties a browser's controller to the bridge that presented it.
 */
internal class NavigationController(val bridge: BrowserBridge) {
    val navigationState = NavigationState()
}

/**
 * Whether the browser is open; closing it tells closeCallback.
 */
internal class NavigationState {
    var closeCallback: CloseCallback? = null
    var isActive = true
}
