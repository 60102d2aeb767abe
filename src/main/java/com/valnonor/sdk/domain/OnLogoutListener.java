package com.valnonor.sdk.domain;

/**
 * Success carries a LogoutcallBack, failure a LogoutErrorMsg with code and message.
 */
public interface OnLogoutListener {
    void logoutSuccess(LogoutcallBack logoutcallBack);

    void logoutError(LogoutErrorMsg logoutErrorMsg);
}
