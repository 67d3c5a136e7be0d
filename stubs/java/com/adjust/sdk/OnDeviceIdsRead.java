// Stand-in for the Adjust Android SDK: receives the Google advertising id.
package com.adjust.sdk;

public interface OnDeviceIdsRead {
    void onGoogleAdIdRead(String googleAdId);
}
