/*
 * Declares the callbacks a web-view chrome client reports to its host, covering resizing, console
 * output, navigation state, permission and file-chooser requests, JavaScript dialogs, resource
 * interception and readiness checks. It also extends WebViewEvents and ControllerListener, so an
 * implementer must provide their members as well.
 */
package app.webview2;

import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;

import app.controller.ControllerListener;

import java.util.ArrayList;

public interface ChromeClientListener extends WebViewEvents, ControllerListener {
    void onContainerSizeChanged(float width, float height);

    void onConsoleLog(String message, String sourceID, String lineNumber);

    void showError(String error);

    void clearCache();

    boolean isLoading();

    void setTitle(String title);

    String getUserAgent();

    /**
     * history is a raw ArrayList, so element types are unchecked.
     */
    void updateState(boolean canGoBack, boolean canGoForward, int index, String url, String host, String title, ArrayList history);

    /**
     * requestId is the id the view model's permissionResponse answers with.
     */
    void handlePermissionRequest(PermissionRequest request, int requestId);

    boolean onShowFileChooser(WebChromeClient.FileChooserParams params);

    /**
     * On Android, a JsResult must eventually receive confirm() or cancel() for the page's confirm
     * dialog to finish.
     */
    boolean onJsConfirm(boolean handled, String msg, String statement, JsResult resultCallback);

    WebResourceResponse interceptRequest(String url, String scheme, boolean isForMainFrame);

    boolean isInteractive();

    boolean isReady();
}
