// Stand-in for Firebase Remote Config: its settings.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
    long minimumFetchIntervalInSeconds;

    public static class Builder {
        private final FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings();

        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            settings.minimumFetchIntervalInSeconds = seconds;
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return settings;
        }
    }
}
