package app.webview2

/**
 * The SDK's handle on the system WebView, made by BridgeFactory and handed to DraraTixSdkImpl.
 */
class JsBridge
