// Stand-in for the Facebook Android SDK (app events): logs every event it gets.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {
    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.d("Facebook", "event " + eventName + " " + parameters);
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        Log.d("Facebook", "event " + eventName + " value " + valueToSum + " " + parameters);
    }
}
