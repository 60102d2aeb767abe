/*
 * The game's single entry point. init stores the activity as context, keeps the listener, and
 * creates the callback holder and the bridge before calling the bridge's initSdk. Every later call
 * forwards to that bridge with the stored activity. Because every forwarding method dereferences
 * the bridge, init must run before any of them.
 */
package com.pelmetia.sdk.open;

import android.app.Activity;
import android.content.Context;

import com.pelmetia.sdk.core.model.SYOrderInfo;
import com.pelmetia.sdk.core.model.SYRoleInfo;
import com.pelmetia.sdk.third.ThirdApi;

/**
 * The game's entry: init binds the game's activity and listener, then every call goes to the
 * channel bridge with that activity.
 */
public class SYSDK {

    private static SYSDK instance;

    /**
     * Public because ConfigInfo reads the assets through it. It holds the same Activity that init
     * received.
     */
    public Context context;
    private ISdkResultListener listener;
    private CallBack callBack;
    private ISYApi thirdApi;

    public static synchronized SYSDK getInstance() {
        if (instance == null) {
            instance = new SYSDK();
        }
        return instance;
    }

    /**
     * The bridge must exist before initSdk runs, because the channel's init callback reads it.
     */
    public void init(Activity activity, ISdkResultListener listener) {
        this.context = activity;
        this.listener = listener;
        callBack = new CallBack();
        // Creating the bridge before initSdk lets the channel's init callback find it through
        // getThirdApi.
        thirdApi = new ThirdApi();
        thirdApi.initSdk(activity);
    }

    public Activity getActivity() {
        // The cast holds because init only ever stores an Activity here.
        return (Activity) context;
    }

    public ISYApi getThirdApi() {
        return thirdApi;
    }

    public ISdkResultListener getSDKListener() {
        return listener;
    }

    public CallBack getCallBack() {
        return callBack;
    }

    public void login() {
        thirdApi.login(getActivity());
    }

    public void logout() {
        thirdApi.logout(getActivity());
    }

    public void switchAccount() {
        thirdApi.switchAccount(getActivity());
    }

    public void exit() {
        thirdApi.exit(getActivity());
    }

    public void pay(SYOrderInfo orderInfo) {
        thirdApi.pay(orderInfo, getActivity());
    }

    public void submitRoleInfo(SYRoleInfo roleInfo) {
        thirdApi.submitRoleInfo(roleInfo, getActivity());
    }

    public void onResume() {
        thirdApi.onResume(getActivity());
    }

    public void onRestart() {
        thirdApi.onRestart(getActivity());
    }

    public void onDestroy() {
        thirdApi.onDestroy(getActivity());
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        thirdApi.onRequestPermissionsResult(getActivity(), requestCode, permissions, grantResults);
    }
}
