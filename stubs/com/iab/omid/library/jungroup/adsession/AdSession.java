// Stand-in for the Open Measurement SDK (see README): only the members the SDK calls.
package com.iab.omid.library.jungroup.adsession;

import android.view.View;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

/** A measured ad session over a web view, with the views that may cover the ad. */
public final class AdSession {
    public final AdEvents adEvents = new AdEvents(this);
    final List<View> obstructions = new ArrayList<>();
    private final WebView webView;

    private AdSession(WebView webView) {
        this.webView = webView;
    }

    public static AdSession create(Partner partner, WebView webView) {
        if (partner == null || webView == null) {
            throw new IllegalArgumentException("Partner and web view are required");
        }
        return new AdSession(webView);
    }

    public void start() {
        obstructions.clear();
    }

    public void finish() {
        obstructions.clear();
    }

    public List<View> getFriendlyObstructions() {
        return obstructions;
    }

    public void removeFriendlyObstruction(View view) {
        obstructions.remove(view);
    }
}
