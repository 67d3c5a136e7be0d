// Stand-in for the Facebook Android SDK (callback manager): results are posted straight to the callbacks, so no activity result is routed.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
