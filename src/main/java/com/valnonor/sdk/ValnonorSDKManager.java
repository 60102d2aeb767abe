/*
 * The channel SDK's main class: a singleton rebound to the latest activity each time getInstance
 * runs. showLogin either logs in straight away with the saved account or shows a login window.
 * login sends the credentials to ApiClient on a background thread. It then reads the answer's "a",
 * "b" and "c" fields on the main thread, fills the shared session statics, saves the account,
 * closes the window and calls the listener. Payment and role data take the same background route.
 * The float icon is shown only while the session state allows it. State is shared through the
 * session class's statics and the "user_setting" preferences.
 */
package com.valnonor.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.valnonor.sdk.domain.ABCResult;
import com.valnonor.sdk.domain.LoginErrorMsg;
import com.valnonor.sdk.domain.LogincallBack;
import com.valnonor.sdk.domain.OnInstanceLinstener;
import com.valnonor.sdk.domain.OnLoginListener;
import com.valnonor.sdk.domain.OnLogoutListener;
import com.valnonor.sdk.domain.OnPaymentListener;
import com.valnonor.sdk.domain.PaymentCallbackInfo;
import com.valnonor.sdk.domain.PaymentErrorMsg;
import com.valnonor.sdk.floatwindow.FloatWindow;
import com.valnonor.sdk.sideview.ForgetPasswordWindow;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.MResource;

import java.io.InputStream;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The channel SDK's entry: login window, exit dialog, payment, role data and the float icon.
 */
public class ValnonorSDKManager {

    private static ValnonorSDKManager instance;
    /**
     * The activity from the latest getInstance call, used by the exit dialog and the float icon.
     */
    public Activity activity;
    /**
     * The login window now on screen, or the last one shown. Each showLogin replaces it.
     */
    public Dialog loginDialog;

    /**
     * Reads the settings (app id, platform server) once; every call binds the activity, reloads the
     * quick-login switch and reports success.
     */
    public static synchronized ValnonorSDKManager getInstance(Activity activity, OnInstanceLinstener listener) {
        // The settings file is read only on first creation. Later calls skip it, so a serverUrl
        // changed elsewhere survives them.
        if (instance == null) {
            instance = new ValnonorSDKManager();
            Properties properties = new Properties();
            try (InputStream in = activity.getAssets().open("valnonor_config.properties")) {
                properties.load(in);
            } catch (Exception e) {
                throw new IllegalStateException("assets/valnonor_config.properties unreadable", e);
            }
            // A key missing from the file leaves the matching field null.
            ValnonorSDKAppService.appId = properties.getProperty("app_id");
            ValnonorSDKAppService.serverUrl = properties.getProperty("server");
        }
        instance.activity = activity;
        // Orientation and the quick-login switch are read again on every call, not only the first.
        ValnonorSDKAppService.isLandscape = activity.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        ValnonorSDKAppService.isQuickLogin = prefs(activity).getBoolean("isquicklogin", false);
        // The listener is told synchronously, before the instance is returned, on every call.
        listener.InstanceSuccess();
        return instance;
    }

    private static SharedPreferences prefs(Context context) {
        // A store of its own, separate from the SDK's "sy_sdk" file.
        return context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
    }

    /**
     * With quick login on, a saved account and no account switch pending, logs in without the
     * window.
     */
    public void showLogin(final Activity activity, final OnLoginListener listener) {
        SharedPreferences prefs = prefs(activity);
        String account = prefs.getString("account", "");
        // With isQuickLogin true, a saved account "player1" and no switch pending, it logs in with
        // the saved password and shows no window. If isSwitchAccount is true, the window appears
        // even though an account is saved.
        if (ValnonorSDKAppService.isQuickLogin && !account.equals("") && !ValnonorSDKAppService.isSwitchAccount) {
            login(activity, account, prefs.getString("password", ""), listener);
            return;
        }
        // An older window is closed first, so only one is ever showing.
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.dismiss();
        }
        loginDialog = new Dialog(activity);
        loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout and every view id are looked up by name at run time, so they must exist in
        // the app's resources.
        loginDialog.setContentView(MResource.getIdByName(activity, "layout", "valnonor_login"));
        // Back does not close the window. Only the close button or a successful login does.
        loginDialog.setCancelable(false);
        final EditText accountInput = loginDialog.findViewById(MResource.getIdByName(activity, "id", "account"));
        final EditText passwordInput = loginDialog.findViewById(MResource.getIdByName(activity, "id", "password"));
        // Only the saved account is filled in, and the password field starts empty.
        accountInput.setText(account);
        loginDialog.findViewById(MResource.getIdByName(activity, "id", "login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account is trimmed but the password is not, so spaces in a password are kept
                // and a password of only spaces passes the check.
                if (accountInput.getText().toString().trim().equals("")) {
                    Toast.makeText(activity, "请输入账号", Toast.LENGTH_SHORT).show();
                } else if (passwordInput.getText().toString().equals("")) {
                    Toast.makeText(activity, "请输入密码", Toast.LENGTH_SHORT).show();
                } else {
                    login(activity, accountInput.getText().toString().trim(), passwordInput.getText().toString(), listener);
                }
            }
        });
        loginDialog.findViewById(MResource.getIdByName(activity, "id", "forget")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForgetPasswordWindow.show(activity);
            }
        });
        loginDialog.findViewById(MResource.getIdByName(activity, "id", "close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button reports the cancel as loginError with code -1.
                loginDialog.dismiss();
                listener.loginError(new LoginErrorMsg(-1, "用户取消登录"));
            }
        });
        loginDialog.show();
    }

    /**
     * A rejected login shows the platform's message and leaves the window open.
     */
    private void login(final Activity activity, final String username, final String password, final OnLoginListener listener) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                // Only the ApiClient request runs off the main thread. Parsing and all UI work
                // happen in onPostExecute.
                return ApiClient.getInstance(activity).login(username, password);
            }

            @Override
            protected void onPostExecute(String answer) {
                JSONObject json;
                try {
                    // An unparseable answer shows a network toast. The listener is not called and
                    // the window stays open.
                    json = new JSONObject(answer);
                } catch (JSONException e) {
                    Toast.makeText(activity, "网络异常,请稍后再试", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Any "a" other than "1" is a rejection. Its "b" text is shown, and neither the
                // session nor the saved account changes.
                if (!json.optString("a").equals("1")) {
                    Toast.makeText(activity, json.optString("b"), Toast.LENGTH_SHORT).show();
                    return;
                }
                JSONObject c = json.optJSONObject("c");
                // Each successful login replaces the session user.
                ValnonorSDKAppService.userInfo = new ValnonorSDKAppService.UserInfo();
                ValnonorSDKAppService.userInfo.username = username;
                ValnonorSDKAppService.userInfo.trumpetusername = c.optString("trumpetusername");
                // optString returns "" for a missing key, so an absent trumpetusername also sets
                // showFirstTrumpetButton to true.
                ValnonorSDKAppService.showFirstTrumpetButton = ValnonorSDKAppService.userInfo.trumpetusername.equals("");
                ValnonorSDKAppService.token = c.optString("token");
                ValnonorSDKAppService.isLogin = true;
                // Clearing the pending switch lets the next showLogin use quick login again.
                ValnonorSDKAppService.isSwitchAccount = false;
                // showLogin later reads this saved account and password for the prefill and for
                // quick login. commit writes synchronously.
                prefs(activity).edit().putString("account", username).putString("password", password).commit();
                // The quick-login path can get here before any window has ever been created.
                if (loginDialog != null) {
                    loginDialog.dismiss();
                }
                LogincallBack callBack = new LogincallBack();
                callBack.username = username;
                // A missing logintime or realname defaults to 0.
                callBack.logintime = c.optLong("logintime");
                callBack.RealNameType = c.optInt("realname");
                listener.loginSuccess(callBack);
            }
        }.execute();
    }

    /**
     * Hides the float icon and the side panel and ends the local session.
     */
    public void recycle() {
        // With isLogin false, ReStartServer will not bring the icon back until the next login.
        FloatWindow.switchAccount();
        ValnonorSDKAppService.isLogin = false;
        ValnonorSDKAppService.token = null;
    }

    /**
     * @param onExit runs when the user confirms, before the activity finishes
     */
    public void showdialog(final Runnable onExit) {
        // Built on the activity bound by getInstance, and that same activity is the one finished
        // on confirm. The negative button only closes the dialog.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("退出游戏")
                .setMessage("确定要退出游戏吗?")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onExit.run();
                        activity.finish();
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        dialog.show();
    }

    /**
     * Sends the order to billing; attach comes back with the result.
     */
    public void showPay(final Activity activity, String roleid, final String money, String serverid, final String productName,
                        String productDesc, final String attach, final OnPaymentListener listener) {
        new AsyncTask<Void, Void, ABCResult>() {
            @Override
            protected ABCResult doInBackground(Void... voids) {
                // Only money, productName and attach are sent to ApiClient.
                return ApiClient.getInstance(activity).pay(money, productName, attach);
            }

            @Override
            protected void onPostExecute(ABCResult result) {
                // Success needs a non-null result whose "a" is "1". A null result reports a fixed
                // failure message, and any other result reports its "b" text.
                if (result != null && result.getA().equals("1")) {
                    PaymentCallbackInfo info = new PaymentCallbackInfo();
                    info.money = money;
                    info.msg = result.getB();
                    listener.paymentSuccess(info);
                } else {
                    PaymentErrorMsg error = new PaymentErrorMsg();
                    error.msg = result == null ? "支付失败" : result.getB();
                    listener.paymentError(error);
                }
            }
        }.execute();
    }

    public void setRoleDate(final Activity activity, final String roleId, final String roleName, final String level,
                            final String serverId, final String serverName, Object extra) {
        // The server id is stored synchronously, before the request starts. The request's answer
        // is not passed to anyone.
        ValnonorSDKAppService.serverId = serverId;
        new AsyncTask<Void, Void, ABCResult>() {
            @Override
            protected ABCResult doInBackground(Void... voids) {
                return ApiClient.getInstance(activity).setRole(roleId, roleName, level, serverId, serverName);
            }
        }.execute();
    }

    public void showFloatView(OnLogoutListener listener) {
        // A static field, so each call replaces the listener the float icon uses.
        FloatWindow.logoutListener = listener;
        ReStartServer();
    }

    /**
     * Shows the icon again if the player is logged in and has not hidden it, unless the side panel
     * is up (the panel brings the icon back when it closes).
     */
    public void ReStartServer() {
        // For example, if isLogin and isFloatShown are both true but the side panel is up, the
        // icon is not shown.
        if (ValnonorSDKAppService.isLogin && ValnonorSDKAppService.isFloatShown && !FloatWindow.isPanelShown()) {
            FloatWindow.show(activity);
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only logs the request code and the number of permissions.
        Logger.msg("permissions result " + requestCode + ": " + permissions.length);
    }
}
