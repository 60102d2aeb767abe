/*
 * The game's side of the SDK: a success and a failure call for each of login, logout, exit,
 * account switch, payment and role submission. Failures carry only a message string.
 */
package com.pelmetia.sdk.open;

import com.pelmetia.sdk.core.model.SYUserInfo;

/**
 * Implemented by the game: every SDK result reaches it through these calls.
 */
public interface ISdkResultListener {
    void onLoginSuccess(String token);

    void onLoginFailed(String msg);

    void onLogoutSuccess();

    void onLogoutFailed(String msg);

    void onExitSuccess();

    void onExitFailed(String msg);

    /**
     * An account switch reports a full SYUserInfo, while a login reports only the token.
     */
    void onSwitchAccountSuccess(SYUserInfo userInfo);

    void onSwitchAccountFailed(String msg);

    void onPaySuccess(String orderId, String cpOrderId, String extendsInfo);

    void onPayFailed(String cpOrderId, String msg);

    void onSetRoleInfoSuccess();

    void onSetRoleInfoFailed(String msg);
}
