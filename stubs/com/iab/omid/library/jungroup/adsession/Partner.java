// Stand-in for the Open Measurement SDK (see README): only the members the SDK calls.
package com.iab.omid.library.jungroup.adsession;

/** An Open Measurement partner: its name and version. */
public final class Partner {
    private final String name;
    private final String version;

    public Partner(String name, String version) {
        this.name = name;
        this.version = version;
    }
}
