/*
 * Holds the SDK's "sy_sdk" preferences, which stay null until init(context) runs. That file is
 * where UserInfoManage keeps the token.
 */
package com.pelmetia.sdk.core.utils.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own SharedPreferences, set up by SYApplication.
 */
public class SPManage {

    private static SPManage instance;
    public SharedPreferences prefs;

    public static synchronized SPManage getInstance() {
        if (instance == null) {
            instance = new SPManage();
        }
        return instance;
    }

    public void init(Context context) {
        prefs = context.getSharedPreferences("sy_sdk", Context.MODE_PRIVATE);
    }
}
