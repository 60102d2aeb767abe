package com.valnonor.sdk.domain;

/**
 * Success carries a LogincallBack, failure a LoginErrorMsg with code and message.
 */
public interface OnLoginListener {
    void loginSuccess(LogincallBack logincallBack);

    void loginError(LoginErrorMsg errorMsg);
}
