// Stand-in for the ironSource mediation SDK (obfuscated names as the project calls them): blank placeholder ads, no network.
package com.ironsource.mediationsdk;

/**
 * Banner size in dp.
 */
public class p {

    // Smart size: full width, height chosen by the network (0 = not fixed).
    public static final p d = new p(0, 0);

    private final int width;
    private final int height;

    public p(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
