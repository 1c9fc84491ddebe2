// Stand-in for the Open Measurement SDK (see README): only the members the SDK calls.
package com.iab.omid.library.jungroup.adsession;

import android.view.View;

/** An ad session's events; addFriendlyObstruction registers a view that may cover the ad. */
public final class AdEvents {
    private final AdSession session;

    AdEvents(AdSession session) {
        this.session = session;
    }

    public void addFriendlyObstruction(View view) {
        if (view == null) {
            throw new IllegalArgumentException("View is null");
        }
        session.obstructions.add(view);
    }
}
