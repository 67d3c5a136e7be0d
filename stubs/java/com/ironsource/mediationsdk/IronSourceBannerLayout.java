// Stand-in for the ironSource mediation SDK (obfuscated names as the project calls them): blank placeholder ads, no network.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.f.a_2;

/**
 * A blank banner: an empty FrameLayout.
 */
public class IronSourceBannerLayout extends FrameLayout {

    volatile a_2 listener;
    volatile boolean destroyed;

    IronSourceBannerLayout(Activity activity) {
        super(activity);
    }

    public void setBannerListener(a_2 listener) {
        this.listener = listener;
    }
}
