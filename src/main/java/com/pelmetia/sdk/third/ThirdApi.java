/*
 * Adapts the Valnonor SDK to the ISYApi interface and reports each outcome through SYSDK's
 * CallBack as CODE_SUCCESS or CODE_FAILURE. initSdk reads gameid and appid from the channel_param
 * config value and creates the Valnonor manager; its instance callback sets initSuccess and
 * forwards initialization to CallBack. login polls that flag every two seconds on the main looper,
 * then shows Valnonor's login on the UI thread and wraps the result in a LoginInfo. Pay and role
 * submission copy the order or role fields and call Valnonor on the UI thread, while logout and
 * account switch recycle the manager and report success. Calls into Valnonor take their activity
 * from SYSDK through getActivity.
 */
package com.pelmetia.sdk.third;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.pelmetia.sdk.core.ConfigInfo;
import com.pelmetia.sdk.core.model.SYOrderInfo;
import com.pelmetia.sdk.core.model.SYRoleInfo;
import com.pelmetia.sdk.open.CallBack;
import com.pelmetia.sdk.open.ISYApi;
import com.pelmetia.sdk.open.SYSDK;
import com.pelmetia.sdk.qudao.LoginInfo;
import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.ValnonorSDKManager;
import com.valnonor.sdk.domain.LoginErrorMsg;
import com.valnonor.sdk.domain.LogincallBack;
import com.valnonor.sdk.domain.LogoutErrorMsg;
import com.valnonor.sdk.domain.LogoutcallBack;
import com.valnonor.sdk.domain.OnInstanceLinstener;
import com.valnonor.sdk.domain.OnLoginListener;
import com.valnonor.sdk.domain.OnLogoutListener;
import com.valnonor.sdk.domain.OnPaymentListener;
import com.valnonor.sdk.domain.PaymentCallbackInfo;
import com.valnonor.sdk.domain.PaymentErrorMsg;

/**
 * Description: 这里是实现第三方用的接口
 */

public class ThirdApi implements ISYApi {

    /**
     * 基本字段说明：
     * gameid    ：代表游戏编号
     * appid     ：代表APP号
     * logintime ：玩家登录时间
     * username  ：玩家登录账号
     */

    /**
     * 显示日志开关
     */
    private boolean isShowLog = true;
    /**
     * 标签
     */
    private static final String TAG = "lizisdk";
    /**
     * Stays false until the Valnonor instance callback fires. login polls on this flag.
     */
    private boolean initSuccess;//初始化是否成功

    /**
     * Bound to the main looper, so the delayed login retry runs on the UI thread whichever thread
     * login was called from.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Filled from channel_param in initSdk and copied into the LoginInfo built on each successful
     * login.
     */
    private String gameid,appid;

    /**
     * Valnonor SDK的管理类
     */
    private ValnonorSDKManager valnonorSDKManager;

    /**
     * Reads the current activity from SYSDK on every call and logs its class name. A null activity
     * therefore throws NullPointerException here.
     */
    private Activity getActivity() {
        Activity activity = SYSDK.getInstance().getActivity();
        showLog("activity:" + activity.getClass().getName());
        return activity;
    }

    private void showLog(String msg) {
        if (isShowLog)
            Log.d(TAG, msg);
    }

    /**
     * channel_param is split on commas, with gameid first and appid second. For example
     * "1001,2002" gives ["1001", "2002"]. A value with fewer than two parts makes initSdk's index
     * 1 throw ArrayIndexOutOfBoundsException.
     */
    private String[] getParams() {
        String channel_param = String.valueOf(ConfigInfo.getInstance().getConfigInfo().get("channel_param"));
        showLog("third api param:" + channel_param);
        return channel_param.split(",");
    }

    /**
     * 初始化SDK
     *
     * @param context
     */
    @Override
    public void initSdk(Context context) {
        // getParams is called once for each value, so the config is read and logged twice.
        gameid=getParams()[0];
        appid=getParams()[1];
        // The game is only told about initialization once the Valnonor instance reports success. If
        // that never happens, initSuccess stays false.
        valnonorSDKManager = ValnonorSDKManager.getInstance(getActivity(), new OnInstanceLinstener() {
            @Override
            public void InstanceSuccess() {

                showLog("初始化成功");

                // Nothing in this class sets the flag back to false, including logout and
                // switchAccount.
                initSuccess=true;//初始化成功

                //第三方初始化成功后，通过此方法回调渠道的初始化
                SYSDK.getInstance().getCallBack().initSdk("初始化成功", CallBack.CODE_SUCCESS);

            }
        });
    }

    /**
     * 登录
     *
     * @param activity
     */
    @Override
    public void login(Activity activity) {

        // While the flag is false, the else branch schedules another check two seconds later. This
        // repeats with no limit until the instance callback has fired.
        if(initSuccess){//初始化成功
            showLog("初始化成功，开始登录");
            // showLogin is always called on the UI thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    valnonorSDKManager.showLogin(getActivity(), new OnLoginListener() {
                        @Override
                        public void loginSuccess(LogincallBack incallBack) {
                            showLog("登录成功\n" +
                                    " logintime:"+incallBack.logintime+
                                    " username:"+incallBack.username+
                                    "RealNameTyPE:"+incallBack.RealNameType
                            );
                            //显示悬浮窗
                            showFloatWindow(getActivity());

                            // Only username and logintime come from Valnonor; gameid and appid
                            // come from channel_param. CallBack posts all four to the server, with
                            // the numeric login time turned into a string.
                            LoginInfo lg=new LoginInfo();
                            lg.setAppid(appid);
                            lg.setGameid(gameid);
                            lg.setUserName(incallBack.username);
                            lg.setLoginTime(String.valueOf(incallBack.logintime));
                            SYSDK.getInstance().getCallBack().login(lg, CallBack.CODE_SUCCESS);

                        }

                        @Override
                        public void loginError(LoginErrorMsg errorMsg) {
                            showLog("登录失败,code:"+errorMsg.code+",msg:"+errorMsg.msg);

                            // On failure, params is a String message rather than a LoginInfo,
                            // matching the cast on CallBack's failure branch.
                            SYSDK.getInstance().getCallBack().login("登录失败", CallBack.CODE_FAILURE);
                        }
                    });

                }

            });
        }else{

            showLog("初始化未成功，等待成功后调用登录");
            // The retry goes back through login(getActivity()), which runs this same check again.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    login(getActivity());
                }
            },2000);
        }

    }

    /**
     * 切换账号
     *
     * @param activity
     */
    @Override
    public void switchAccount(Activity activity) {
        showLog("调用切换账号");
        // Switching accounts releases the Valnonor manager and is reported as a successful logout.
        // The game then has to call login again.
        valnonorSDKManager.recycle();
        // The flag on Valnonor's app service is set after the manager is recycled and before the
        // logout is reported.
        ValnonorSDKAppService.isSwitchAccount = true;
        SYSDK.getInstance().getCallBack().logout("切换账号", CallBack.CODE_SUCCESS);
    }

    /**
     * 登出
     *
     * @param activity
     */
    @Override
    public void logout(Activity activity) {
        showLog("调用登出");
        // The manager is recycled without waiting for any Valnonor result, and success is reported
        // at once.
        valnonorSDKManager.recycle();
        SYSDK.getInstance().getCallBack().logout("登出", CallBack.CODE_SUCCESS);
    }

    /**
     * 退出游戏
     *
     * @param activity
     */
    @Override
    public void exit(Activity activity) {
        showLog("调用退出");

        // Exit success is reported only when the user confirms in the dialog. Cancel leaves the
        // game as it is.
        valnonorSDKManager.showdialog(new Runnable() {
            @Override
            public void run() {
                SYSDK.getInstance().getCallBack().exit("退出游戏", CallBack.CODE_SUCCESS);
            }
        });
    }


    /**
     * 支付
     *
     * @param syOrderInfo
     * @param activity
     */
    @Override
    public void pay(final SYOrderInfo syOrderInfo, final Activity activity) {
        try {
            // Everything up to posting the runnable is inside this try, so an exception from
            // toString, a getter or getActivity is reported as a payment failure for this order.
            // Exceptions thrown later inside the UI-thread runnable are outside it.
            showLog("开始支付,"+syOrderInfo.toString());

            final String roleid = syOrderInfo.getRoleId();
            final String money = syOrderInfo.getMoney();
            final String serverid = syOrderInfo.getServerId();
            final String product_name = syOrderInfo.getProductName();
            final String product_desc = syOrderInfo.getProductDesc();
            // The CP order id is sent to Valnonor as the attach field, so it comes back with the
            // payment.
            final String attach = syOrderInfo.getCpOrderId();

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Order fields are passed in this order: roleid, money, serverid,
                    // product_name, product_desc, then attach.
                    valnonorSDKManager.showPay(getActivity(), roleid, money, serverid, product_name,
                            product_desc, attach, new OnPaymentListener() {
                                @Override
                                public void paymentSuccess(PaymentCallbackInfo paymentCallbackInfo) {
                                    showLog("支付成功");
                                    // Success and failure both send the SY order id, CP order id
                                    // and extra string, in the order CallBack.pay reads msg[0],
                                    // msg[1] and msg[2].
                                    SYSDK.getInstance().getCallBack().pay(CallBack.CODE_SUCCESS, syOrderInfo.getOrderId(),
                                            syOrderInfo.getCpOrderId(), syOrderInfo.getExtString());
                                }

                                @Override
                                public void paymentError(PaymentErrorMsg errorMsg) {
                                    showLog("支付失败");
                                    SYSDK.getInstance().getCallBack().pay(CallBack.CODE_FAILURE, syOrderInfo.getOrderId(),
                                            syOrderInfo.getCpOrderId(), syOrderInfo.getExtString());
                                }
                            });

                }
            });
        } catch (Exception e) {

            showLog("创建支付订单出错,msg:"+e.getMessage());
            // The same three values are reported here, so the game sees a pre-call exception the
            // same way as a Valnonor payment error.
            SYSDK.getInstance().getCallBack().pay(CallBack.CODE_FAILURE, syOrderInfo.getOrderId(),
                    syOrderInfo.getCpOrderId(), syOrderInfo.getExtString());
        }
    }

    /**
     * 上传角色信息
     *
     * @param syRoleInfo
     * @param activity
     */
    @Override
    public void submitRoleInfo(final SYRoleInfo syRoleInfo, final Activity activity) {
        try {
            showLog("上传角色："+syRoleInfo.toString());
            final String roleId = syRoleInfo.getRoleId();
            final String roleName = syRoleInfo.getRoleName();
            final String roleLevel = syRoleInfo.getRoleLevel();
            final String serverId = syRoleInfo.getServerId();
            final String serverName = syRoleInfo.getServerName();
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The final argument to setRoleDate is null.
                    valnonorSDKManager.setRoleDate(getActivity(), roleId, roleName, roleLevel, serverId, serverName,null);
                    showLog("上传角色信息成功");
                    // Success is reported as soon as setRoleDate returns. No result from Valnonor is
                    // waited for.
                    SYSDK.getInstance().getCallBack().submitRoleInfo("上传角色信息成功", CallBack.CODE_SUCCESS);
                }
            });

        } catch (Exception e) {
            showLog("上传角色信息出错,msg:"+e.getMessage());
            // Only exceptions raised before the runnable is posted reach this failure report.
            SYSDK.getInstance().getCallBack().submitRoleInfo("上传角色信息出错", CallBack.CODE_FAILURE);
        }
    }

    //设置登出回调监听，返回
    OnLogoutListener onLogoutListener = new OnLogoutListener() {
        // A logout started from Valnonor's float view goes through the same CallBack.logout path
        // as logout() and switchAccount().
        @Override
        public void logoutSuccess(LogoutcallBack logoutcallBack) {
            showLog("登出成功");
            SYSDK.getInstance().getCallBack().logout("登出成功", CallBack.CODE_SUCCESS);
        }

        @Override
        public void logoutError(LogoutErrorMsg logoutErrorMsg) {
            showLog("登出失败");
            // A failed logout from the float view reaches CallBack with CODE_FAILURE and the fixed
            // message.
            SYSDK.getInstance().getCallBack().logout("登出失败", CallBack.CODE_FAILURE);
        }
    };

    @Override
    public void showFloatWindow(Activity activity) {
        // Valnonor may not be initialized yet, so the float window is skipped while the manager is
        // null.
        if (valnonorSDKManager != null) {
            showLog("显示悬浮窗");
            // The same onLogoutListener instance is attached each time the float view is shown.
            valnonorSDKManager.showFloatView(onLogoutListener);
        }
    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

        showLog("onRestart");

        // Assumes initSdk has already created the manager.
        valnonorSDKManager.ReStartServer();

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

        showLog("onResume");

        // Each resume shows the float window again. Before initSdk has created the manager,
        // showFloatWindow does nothing.
        showFloatWindow(getActivity());

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {
        showLog("onDestroy");

        // Guards against onDestroy arriving before initSdk has created the manager.
        if (valnonorSDKManager != null) {
            valnonorSDKManager.recycle();
        }

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {

    }

    @Override
    public void onBackPressed(Activity activity) {

    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration configuration) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        showLog("onRequestPermissionsResult");
        // Permission results are forwarded to Valnonor so that its own permission requests get their
        // answers.
        ValnonorSDKManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
