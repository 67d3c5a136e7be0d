/*
 * Runs Google sign-in for requests aimed at platform GP. A LoginRequest with LOGIN_REQ launches
 * the sign-in intent under request code RC_SIGN_IN. The result comes back as a LifecycleEvent from
 * either the SDK activity or the game activity, and only that request code is handled.
 * onSignInResult turns the returned account into a LOGIN_RES carrying the Google user id and ID
 * token, or into CANCEL or AUTHFAIL when an ApiException is thrown. The singleton registers on the
 * event bus in its constructor, so it listens from the first getInstance call onward.
 */
package com.brirator.google;

import android.app.Activity;
import android.content.Intent;

import com.brirator.core.common.entity.Result;
import com.brirator.core.common.event.EventManager;
import com.brirator.core.common.event.LifecycleEvent;
import com.brirator.core.common.event.account.LoginEventHelper;
import com.brirator.core.common.event.login.LoginRequest;
import com.brirator.core.common.status.EventType;
import com.brirator.core.common.status.LoginResult;
import com.brirator.core.common.status.Platform;
import com.brirator.core.common.util.Logger;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Google sign-in (platform GP). Created through sdk_event_listeners. A login starts Google's
 * sign-in screen on the request's activity; its result comes back through the activity result and
 * is posted as LOGIN_RES, which TaskManager exchanges for an SDK account.
 */
public class GoogleManager {

    /**
     * Request code of the sign-in activity. onLifecycleEvent ignores results with any other code,
     * so it has to stay distinct from the other request codes used by the same activities.
     */
    private static final int RC_SIGN_IN = 9001;

    private static class SingletonHolder {
        private static final GoogleManager INSTANCE = new GoogleManager();
    }

    private GoogleManager() {
        EventManager.register(this);
    }

    public static GoogleManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Login and logout both build their client with these options. Requesting an ID token for the
     * web client id in google_login_web_client_id is what fills account.getIdToken(), which is
     * later sent as platformToken.
     */
    private static GoogleSignInOptions options(Activity activity) {
        return new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(activity.getString(R.string.google_login_web_client_id))
                .build();
    }

    public void login(Activity activity) {
        activity.startActivityForResult(GoogleSignIn.getClient(activity, options(activity)).getSignInIntent(), RC_SIGN_IN);
    }

    /**
     * Always reports LOGOUT_SUCCESS, as the Facebook logout does.
     */
    public void logout(Activity activity) {
        GoogleSignIn.getClient(activity, options(activity)).signOut();
        EventManager.postEvent(new LoginEventHelper.Builder(EventType.LOGOUT_RES)
                .res(new Result(LoginResult.LOGOUT_SUCCESS.getCode(), LoginResult.LOGOUT_SUCCESS.getDes()))
                .loginPlatform(Platform.GP)
                .build());
    }

    private void onSignInResult(Intent data) {
        try {
            // getResult throws ApiException when sign-in failed, which sends control to the catch
            // block instead of posting AUTHORIZED.
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
            Logger.d("Google登录成功,UserId:" + account.getId());
            EventManager.postEvent(new LoginEventHelper.Builder(EventType.LOGIN_RES)
                    .res(new Result(LoginResult.AUTHORIZED.getCode(), LoginResult.AUTHORIZED.getDes()))
                    .loginPlatform(Platform.GP)
                    .platformUid(account.getId())
                    .platformToken(account.getIdToken())
                    .build());
        } catch (ApiException e) {
            Logger.d("Google登录失败,statusCode:" + e.getStatusCode());
            // A user who closes the sign-in screen gets SIGN_IN_CANCELLED and is reported as
            // CANCEL. Every other status code becomes AUTHFAIL, and the exception message travels
            // in des.
            LoginResult result = e.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED
                    ? LoginResult.CANCEL : LoginResult.AUTHFAIL;
            EventManager.postEvent(new LoginEventHelper.Builder(EventType.LOGIN_RES)
                    .res(new Result(result.getCode(), result.getDes()))
                    .des(e.getLocalizedMessage())
                    .loginPlatform(Platform.GP)
                    .build());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLifecycleEvent(LifecycleEvent event) {
        switch (event.getLifecycleEventType()) {
            case onSdkActivityResult:
            case onGameActivityResult:
                // The intent may have been started from either activity, so a result from both is
                // accepted as long as it carries RC_SIGN_IN.
                if (event.getRequestCode() == RC_SIGN_IN) {
                    onSignInResult(event.getData());
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThirdAccountEvent(LoginRequest event) {
        // Requests for other platforms are left to their own subscribers. Event types other than
        // LOGIN_REQ and LOGOUT_REQ fall through without any action.
        if (event.getAccountPlatform() == Platform.GP) {
            switch (event.getEventType()) {
                case LOGIN_REQ:
                    login(event.getActivity());
                    break;
                case LOGOUT_REQ:
                    logout(event.getActivity());
                    break;
            }
        }
    }
}
