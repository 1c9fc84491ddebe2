package app.webview2

/**
 * Made by BridgeFactory for the SDK; it holds nothing yet.
 */
class JsBridge
