/*
 * The game implements this interface to receive the SDK's results for init, login, logout,
 * payment, order query, share and exit. Most failure callbacks carry a numeric code and a message,
 * and the pay callbacks also return the gameExt string.
 */
package com.brirator.core.base.callback;

import java.util.List;

/**
 * The game's callback for SDK results, the second argument of SdkAdapter.init.
 */
public interface SdkCallback {

    void onExit(int code);

    void onInitFail(int code, String msg);

    void onInitSuccess();

    void onLogin(String platformUId, String platformToken);

    void onLoginFail(int code, String msg);

    void onLogoutFail();

    void onLogoutSuccess();

    void onPayFail(String gameExt, int code, String msg);

    void onPaySuccess(String gameExt);

    void onQueryOrderFail();

    void onQueryOrderSuccess(List<Object> orders);

    void onShareCancel(String platform);

    void onShareError(String platform);

    void onShareSuccess(String platform);
}
