// Stand-in for the Facebook Android SDK (setup): nothing to set up offline, so it only logs.
package com.facebook;

import android.app.Application;
import android.util.Log;

public class FacebookSdk {
    public static void sdkInitialize(Application application) {
        Log.d("Facebook", "sdk initialized for " + application.getPackageName());
    }
}
