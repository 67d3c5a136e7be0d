// Stand-in for the Facebook Android SDK (access token): a token for the install's user id, held in memory.
package com.facebook;

public class AccessToken {
    private static AccessToken current;
    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static boolean isCurrentAccessTokenActive() {
        // Unlike the SDK, no expiry is checked, so any token that has been set counts as active.
        return current != null;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}
