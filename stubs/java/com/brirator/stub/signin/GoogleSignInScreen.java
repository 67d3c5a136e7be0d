// Stand-in for Google Play services' sign-in screen, which no machine here has: the start answers the
// sign-in activity the app starts with the one Google account of this install (its id generated once
// and kept in the app's SharedPreferences), with a fresh id token each time.
package com.brirator.stub.signin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import java.util.HashSet;
import java.util.Random;
import java.util.UUID;

public class GoogleSignInScreen {

    /** Whether the intent starts Google's sign-in screen. */
    public static boolean shows(Intent intent) {
        return intent.getComponent() != null
                && intent.getComponent().getClassName().endsWith(".signin.internal.SignInHubActivity");
    }

    /** The screen's result: the install's account, signed in. */
    public static Intent answer(Context context) {
        SharedPreferences sp = context.getSharedPreferences("com.google.android.gms.signin.stand_in", Context.MODE_PRIVATE);
        String id = sp.getString("id", null);
        if (id == null) {
            id = "1" + String.format("%020d", Math.floorMod(new Random().nextLong(), Long.MAX_VALUE));
            sp.edit().putString("id", id).apply();
        }
        // Unlike Google's sign-in, which returns a Google-signed JWT as the id token, this token
        // is 32 random hex digits, new on every call.
        String idToken = UUID.randomUUID().toString().replace("-", "");
        long expires = System.currentTimeMillis() / 1000 + 3600;
        // id, idToken, email, displayName, givenName, familyName, photoUrl, expiry (s), obfuscated id, scopes
        GoogleSignInAccount account = GoogleSignInAccount.zaa(id, idToken, null, null, null, null, null,
                expires, id, new HashSet<Scope>());
        return new Intent().putExtra("googleSignInAccount", account);
    }
}
