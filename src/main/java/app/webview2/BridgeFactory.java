/*
 * Creates a new JsBridge on each call, so no instance is shared.
 */
package app.webview2;

public abstract class BridgeFactory {
    public static final JsBridge createBridge() {
        return new JsBridge();
    }
}
