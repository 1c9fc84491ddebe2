package app.webview2;

import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;

import app.controller.ControllerListener;

import java.util.ArrayList;

/**
 * Implementers also take on WebViewEvents and ControllerListener.
 */
public interface ChromeClientListener extends WebViewEvents, ControllerListener {
    void onZoomChanged(float oldScale, float newScale);

    /**
     * Note that lineNumber arrives as a String, not a number.
     */
    void onConsoleLog(String message, String sourceID, String lineNumber);

    void showError(String error);

    void clearCache();

    boolean isLoading();

    void setTitle(String title);

    String getUserAgent();

    /**
     * images is a raw ArrayList, so element types are unchecked.
     */
    void updateState(boolean canGoBack, boolean canGoForward, int progress, String url, String title, String favicon, ArrayList images);

    /**
     * grantAccess is an int flag rather than a boolean.
     */
    void handlePermissionRequest(PermissionRequest request, int grantAccess);

    boolean onShowFileChooser(WebChromeClient.FileChooserParams params);

    boolean onJsConfirm(boolean handled, String msg, String statement, JsResult resultCallback);

    WebResourceResponse interceptRequest(String url, String mimeType, boolean isFirstPage);

    boolean isInteractive();

    boolean isReady();
}
