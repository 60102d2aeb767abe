/*
 * Receives results from the third-party layer and turns them into calls on the game's
 * ISdkResultListener. initSdk has to come first, because it is the only place in this class that
 * fills in the third-party API and the listener; the other callbacks use both. A successful login
 * or account switch is not reported straight away. It is posted to the LOGIN endpoint, the token
 * from the reply replaces the one cached in UserInfoManage, and only then is the listener told. A
 * server or parse failure reports failure and then logs out of the third-party side. Logout and
 * exit success clear the stored user info after the listener has been told.
 */
package com.pelmetia.sdk.open;

import android.app.Activity;

import com.pelmetia.sdk.certification.SYCertification;
import com.pelmetia.sdk.core.SDKConfing;
import com.pelmetia.sdk.core.http.HttpCallBack;
import com.pelmetia.sdk.core.http.HttpUtils;
import com.pelmetia.sdk.core.model.SYUserInfo;
import com.pelmetia.sdk.core.model.manage.UserInfoManage;
import com.pelmetia.sdk.core.utils.LogUtils;
import com.pelmetia.sdk.flaot.FloatUtils;
import com.pelmetia.sdk.qudao.LoginInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CallBack implements ICallBack {

    private static final String TAG = "CallBack";

    /**
     * Each callback compares its code only with CODE_SUCCESS, so any other value, including
     * CODE_CANCEL and CODE_OTHER, takes the failure branch.
     */
    public static final int CODE_SUCCESS = 1;
    public static final int CODE_FAILURE = 2;
    public static final int CODE_CANCEL = 3;
    public static final int CODE_OTHER = 4;

    /**
     * Set in setThirdParam, and used to log out of the third-party side when the server rejects a
     * login or switch.
     */
    private ISYApi thirdApi;
    /**
     * The game's listener. It is also taken from SYSDK in setThirdParam, and this class does not
     * assign it anywhere else.
     */
    public ISdkResultListener SDKListener;

    @Override
    public void initSdk(String msg, int code) {
        // Only caches the two references. The msg and code are not passed on to the game.
        setThirdParam();
    }

    @Override
    public void login(Object params, int code) {
        // On success, params must be a LoginInfo, and a null params is dropped without telling the
        // listener. On failure, params is cast to String as the error message.
        if (code == CODE_SUCCESS) {
            if (params != null) {
                LoginInfo loginInfo = (LoginInfo) params;
                postLogin(loginInfo);
            }
        } else {
            SDKListener.onLoginFailed((String) params);
        }
    }

    @Override
    public void logout(String msg, int code) {
        if (code == CODE_SUCCESS) {
            // Real-name certification is stopped on the current activity before the listener hears
            // of the logout.
            SYCertification.getInstance().stopCertification(SYSDK.getInstance().getActivity());
            //---切换账号或注销后移除悬浮窗---
            if (SDKConfing.TEST_MODE) {
                FloatUtils.getInstance().hideFloat();
            }
            SDKListener.onLogoutSuccess();
            // Stored user info is cleared only after the listener has been called.
            selfExit();
        } else {
            SDKListener.onLogoutFailed(msg);
        }
    }

    @Override
    public void exit(String msg, int code) {
        if (code == CODE_SUCCESS) {
            SDKListener.onExitSuccess();
            selfExit();
        } else {
            SDKListener.onExitFailed(msg);
        }
    }

    @Override
    public void switchAccount(Object params, int code) {
        if (code == CODE_SUCCESS) {
            SYUserInfo switchAccountSYUserInfo = (SYUserInfo) params;
            postSwitchAccount(switchAccountSYUserInfo);
        } else {
            SDKListener.onSwitchAccountFailed((String) params);
        }
    }

    @Override
    public void pay(int code, String... msg) {
        // msg must hold at least three values, in the order orderId, cpOrderId, extendsInfo. They
        // are read before the code is checked, so fewer than three throws
        // ArrayIndexOutOfBoundsException on either branch.
        final String orderId = msg[0];
        final String cpOrderId = msg[1];
        final String extendsInfo = msg[2];
        if (code == CODE_SUCCESS) {
            //CP方回调
            SDKListener.onPaySuccess(orderId, cpOrderId, extendsInfo);
        } else {
            // Failure gives the game only the CP order id, with an empty message.
            SDKListener.onPayFailed(cpOrderId, "");
        }
    }

    @Override
    public void submitRoleInfo(String msg, int code) {
        if (code == CODE_SUCCESS) {
            SDKListener.onSetRoleInfoSuccess();
        } else {
            SDKListener.onSetRoleInfoFailed(msg);
        }
    }

    @Override
    public void showFloatWindow(String type, int code) {
    }

    //-------------------联网登录数据解析-------------------
    private void postLogin(LoginInfo loginInfo) {
        if (loginInfo == null) {
            LogUtils.e(TAG, "loginInfo null");
            return;
        }
        // The third-party token is stored before the request is sent, so UserInfoManage holds it
        // while the request is in flight. A code-200 reply overwrites it with the server token.
        UserInfoManage mUserInfo = UserInfoManage.getInstance();
        mUserInfo.setToken(loginInfo.getToken());
        Map<String, String> map = new HashMap<>();
        map.put("username", loginInfo.getUserName());
        map.put("logintime", loginInfo.getLoginTime());
        map.put("gameid", loginInfo.getGameid());
        map.put("appid", loginInfo.getAppid());
        // The map is passed through HttpUtils with the "login" action, and the map it returns is
        // the one that gets posted.
        map = HttpUtils.getRequestParamString(map, "login");
        HttpUtils.doPost(SDKConfing.LOGIN, map, new HttpCallBack() {
            @Override
            public void doFailure(String error, int i) {
                LogUtils.e(TAG, "login_" + error);
                postFailure("登录失败");
            }

            @Override
            public void doSucess(String result) {
                try {
                    JSONObject resultJson = new JSONObject(result);
                    JSONObject data = resultJson.optJSONObject("data");
                    int code = resultJson.optInt("code");
                    // Only code 200 counts as success. The new token is then read from the "val"
                    // field of the "data" object.
                    if (code == 200) {
                        String token = data.optString("val");
                        LogUtils.i(TAG, "logintoken received");
                        mUserInfo.setToken(token);
                        //实名制
                        SYCertification.getInstance().startCertification(SYSDK.getInstance().getActivity(), token, false);

                        //登录成功
                        SDKListener.onLoginSuccess(token);
                    } else {
                        // For any other code, the server's "info" text becomes the failure
                        // message.
                        String msg = resultJson.optString("info");
                        postFailure(msg);
                        LogUtils.i(TAG, "login请求失败：code:" + code + "__msg:" + msg);
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON is reported with a fixed message.
                    LogUtils.e(TAG, "login数据解析错误", e);
                    postFailure("登录失败");
                }
            }

            // Shared by the failure paths. It tells the game the login failed, then calls logout
            // on thirdApi with the SYSDK context cast to Activity.
            private void postFailure(String msg) {
                SDKListener.onLoginFailed(msg);
                thirdApi.logout((Activity) SYSDK.getInstance().context);
            }
        }, "login");
    }

    //-------------------联网切换账号数据解析-------------------
    private void postSwitchAccount(SYUserInfo switchSYUserInfo) {
        if (switchSYUserInfo == null) {
            LogUtils.e(TAG, "switchAccountSYUserInfo null");
            return;
        }
        UserInfoManage mUserInfo = UserInfoManage.getInstance();
        // Same ordering as login: the incoming token is cached first and replaced on success.
        mUserInfo.setToken(switchSYUserInfo.getToken());
        Map<String, String> map = new HashMap<>();
        // A switch sends the user id and the current token instead of the login fields. It goes to
        // the same LOGIN endpoint, tagged with the "switchAccount" action.
        map.put("user_id", switchSYUserInfo.getUid());
        map.put("token", switchSYUserInfo.getToken());
        map = HttpUtils.getRequestParamString(map, "switchAccount");
        HttpUtils.doPost(SDKConfing.LOGIN, map, new HttpCallBack() {
            @Override
            public void doFailure(String error, int i) {
                LogUtils.e(TAG, "switchAccount_" + error);
                postFailure("切换账户失败");
            }

            @Override
            public void doSucess(String result) {
                try {
                    JSONObject resultJson = new JSONObject(result);
                    JSONObject data = resultJson.optJSONObject("data");
                    int code = resultJson.optInt("code");
                    if (code == 200) {
                        String token = data.optString("val");
                        LogUtils.i(TAG, "switchAccounttoken received");
                        mUserInfo.setToken(token);

                        // The SYUserInfo given to the game carries only the new token; its first
                        // argument is an empty string.
                        SYUserInfo userInfo = new SYUserInfo("", token);
                        //切换账户成功
                        SDKListener.onSwitchAccountSuccess(userInfo);
                    } else {
                        String msg = resultJson.optString("info");
                        postFailure(msg);
                        LogUtils.i(TAG, "switchAccount请求失败：code:" + code + "__msg:" + msg);
                    }
                } catch (JSONException e) {
                    LogUtils.e(TAG, "switchAccount数据解析错误", e);
                    postFailure("切换账户失败");
                }
            }

            // Reports the switch failure to the game, then logs out of the third-party side as
            // login does.
            private void postFailure(String msg) {
                SDKListener.onSwitchAccountFailed(msg);
                thirdApi.logout((Activity) SYSDK.getInstance().context);
            }
        }, "switchAccount");
    }

    private void selfExit() {
        UserInfoManage.getInstance().clear();
    }

    /**
     * Both references come from the SYSDK singleton at the moment initSdk runs. Changes made in
     * SYSDK later are not seen here until initSdk is called again.
     */
    private void setThirdParam() {
        thirdApi = SYSDK.getInstance().getThirdApi();
        SDKListener = SYSDK.getInstance().getSDKListener();
    }

}
