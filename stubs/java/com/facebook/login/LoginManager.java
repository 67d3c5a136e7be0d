// Stand-in for the Facebook Android SDK (login): every login succeeds with a new token for a user id
// generated once per install (kept in the app's SharedPreferences); logout clears the current token.
package com.facebook.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.HashSet;
import java.util.Random;
import java.util.UUID;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        // The callback manager is ignored, and the callback is kept on the shared instance, unlike
        // the SDK, which registers it with that manager.
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        logIn(fragment.requireContext(), permissions);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private void logIn(Context context, final Collection<String> permissions) {
        SharedPreferences sp = context.getSharedPreferences("com.facebook.login", Context.MODE_PRIVATE);
        String userId = sp.getString("user_id", null);
        if (userId == null) {
            userId = String.valueOf(100000000000000L + Math.floorMod(new Random().nextLong(), 900000000000000L));
            sp.edit().putString("user_id", userId).apply();
        }
        final AccessToken token = new AccessToken(UUID.randomUUID().toString().replace("-", ""), userId);
        new Handler(Looper.getMainLooper()).post(() -> {
            AccessToken.setCurrentAccessToken(token);
            if (callback != null) {
                // Every requested permission is reported as granted and none as denied, whereas
                // under the SDK the user can decline some.
                callback.onSuccess(new LoginResult(token, new HashSet<>(permissions), new HashSet<>()));
            }
        });
    }
}
