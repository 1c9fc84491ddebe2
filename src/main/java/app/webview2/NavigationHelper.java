/*
 * Loads a URL by casting the controller to WebViewContainer and passing null as loadPage's second
 * argument, so other implementers throw ClassCastException.
 */
package app.webview2;

public interface NavigationHelper {
    static void loadUrl(NavigationHelper controller, String url) {
        WebViewContainer webViewContainer = (WebViewContainer) controller;
        webViewContainer.loadPage(url, null);
    }
}
