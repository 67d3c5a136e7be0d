// Stand-in for the ironSource mediation SDK (obfuscated names as the project calls them): blank placeholder ads, no network.
package com.ironsource.mediationsdk.e;

/**
 * A placement; it prints as its name.
 */
public class l {

    private final String name;

    public l(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
