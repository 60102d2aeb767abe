package com.pelmetia.sdk.open;

/**
 * Results of the channel SDK, turned into calls on the game's listener.
 */
public interface ICallBack {
    void initSdk(String msg, int code);

    void login(Object params, int code);

    void logout(String msg, int code);

    void exit(String msg, int code);

    void switchAccount(Object params, int code);

    /**
     * code comes first because the messages are varargs, which must be last.
     */
    void pay(int code, String... msg);

    void submitRoleInfo(String msg, int code);

    void showFloatWindow(String type, int code);
}
