// Stand-in for Firebase Remote Config: one config value.
package com.google.firebase.remoteconfig;

public interface FirebaseRemoteConfigValue {
    long asLong();

    double asDouble();

    byte[] asByteArray();

    boolean asBoolean();

    String asString();
}
