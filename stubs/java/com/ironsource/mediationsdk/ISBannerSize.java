// Stand-in for the ironSource mediation SDK: blank placeholder ads, no network.
package com.ironsource.mediationsdk;

/**
 * Banner size in dp.
 */
public class ISBannerSize {

    // Smart size: full width, height chosen by the network (0 = not fixed).
    public static final ISBannerSize SMART = new ISBannerSize(0, 0);

    private final int width;
    private final int height;

    public ISBannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
