// Stand-in for the Open Measurement SDK (see README): only the members the SDK calls.
package com.iab.omid.library.jungroup;

import android.content.Context;

/** Activation of Open Measurement. */
public final class Omid {
    private static boolean active;

    private Omid() {
    }

    /** Activates the SDK; a missing context is refused. */
    public static void activate(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Application Context cannot be null");
        }
        active = true;
    }
}
