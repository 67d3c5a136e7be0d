// Stand-in for the Facebook Android SDK: the result of a login.
package com.facebook.login;

import com.facebook.AccessToken;

import java.util.Set;

public class LoginResult {
    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken, Set<String> grantedPermissions, Set<String> deniedPermissions) {
        // The permission sets are dropped, so there are no getters for them here, unlike the SDK's
        // LoginResult.
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
