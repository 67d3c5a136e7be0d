// Stand-in for the ironSource mediation SDK: blank placeholder ads, no network.
package com.ironsource.mediationsdk.model;

/**
 * A placement; it prints as its name.
 */
public class Placement {

    private final String name;

    public Placement(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
