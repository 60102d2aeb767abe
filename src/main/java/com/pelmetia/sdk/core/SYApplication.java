/*
 * On process start, initializes the shared-preferences manager with the application context, then
 * records an "INIT" result in CheckUtils.
 */
package com.pelmetia.sdk.core;

import android.app.Application;

import com.pelmetia.sdk.check.CheckUtils;
import com.pelmetia.sdk.core.utils.sp.SPManage;

public class SYApplication extends Application{
    public SYApplication() {}

    @Override
    public void onCreate() {
        super.onCreate();
        SPManage.getInstance().init(this);
        CheckUtils.getInstance().setResult("INIT");
    }

    public SYApplication(int i) {}
}
