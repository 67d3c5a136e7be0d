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

    /** getCurrentAccessToken */
    public static AccessToken a() {
        return current;
    }

    /** isCurrentAccessTokenActive */
    public static boolean b() {
        return current != null;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    /** getUserId */
    public String m() {
        return userId;
    }

    /** getToken */
    public String d() {
        return token;
    }
}
