/*
 * Declares the commands a host accepts for driving a web view. These cover loading content by URL,
 * POST or HTML, running scripts, history navigation, pausing and resuming JavaScript, managing the
 * JavaScript interface, and answering permission and image-capture results.
 */
package app.webview2;

import com.draratix.android.sdk.annotation.RetainMethodSignature;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;

public interface WebViewHost {
    @RetainMethodSignature
    void addJavascriptInterface();

    @RetainMethodSignature
    void imageCaptured(@NotNull String data);

    @RetainMethodSignature
    void navigateBack();

    @RetainMethodSignature
    void navigateForward();

    @RetainMethodSignature
    void pauseJSExecution();

    /**
     * Declares JSONException, so callers must handle it when the response cannot be processed.
     */
    @RetainMethodSignature
    void permissionResponse(@NotNull String response) throws JSONException;

    @RetainMethodSignature
    void postUrl(@NotNull String url, @NotNull String postData);

    @RetainMethodSignature
    void removeJavascriptInterface();

    @RetainMethodSignature
    void resumeJSExecution();

    @RetainMethodSignature
    void runScript(@NotNull String script);

    @RetainMethodSignature
    void setAdHtml(@NotNull String html);

    @RetainMethodSignature
    void setCatalogFramePost(@NotNull String data);

    @RetainMethodSignature
    void setUrl(@NotNull String url);

    @RetainMethodSignature
    void updateWebViewConfiguration(@NotNull String config);
}
