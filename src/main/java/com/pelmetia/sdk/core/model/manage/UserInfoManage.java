/*
 * Stores or removes the "token" key in the SDK's preferences. SPManage.init must run first, since
 * prefs is null until then, and commit writes synchronously before it returns.
 */
package com.pelmetia.sdk.core.model.manage;

import com.pelmetia.sdk.core.utils.sp.SPManage;

/**
 * The logged-in user's token, kept in the SDK's preferences store.
 */
public class UserInfoManage {

    private static UserInfoManage instance;

    public static synchronized UserInfoManage getInstance() {
        if (instance == null) {
            instance = new UserInfoManage();
        }
        return instance;
    }

    public void setToken(String token) {
        SPManage.getInstance().prefs.edit().putString("token", token).commit();
    }

    public void clear() {
        SPManage.getInstance().prefs.edit().remove("token").commit();
    }
}
