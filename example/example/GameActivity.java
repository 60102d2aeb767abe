/*
 * A minimal game that shows one full-screen TextView and hands itself to SYSDK.init as both the
 * activity and the result listener. The lifecycle callbacks and permission results it overrides go
 * to SYSDK, which forwards them to the channel bridge with this activity. Each listener call is
 * printed with a "game listener: " prefix, which lets a test run show what the SDK reported.
 */
package example;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.pelmetia.sdk.core.model.SYUserInfo;
import com.pelmetia.sdk.open.ISdkResultListener;
import com.pelmetia.sdk.open.SYSDK;

/**
 * The game's part and no more: SDK init, lifecycle forwards, and every listener call printed.
 */
public class GameActivity extends Activity implements ISdkResultListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView screen = new TextView(this);
        screen.setText("示例游戏");
        screen.setTextSize(32);
        screen.setGravity(Gravity.CENTER);
        screen.setBackgroundColor(0xFF263238);
        screen.setTextColor(0xFFFFFFFF);
        setContentView(screen);
        // Comes after setContentView. SYSDK keeps this activity as its context, which ConfigInfo
        // later uses to open the settings asset, so init must run before any config is read.
        SYSDK.getInstance().init(this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SYSDK.getInstance().onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SYSDK.getInstance().onRestart();
    }

    @Override
    protected void onDestroy() {
        // The SDK is told before super.onDestroy, while the activity is not yet destroyed.
        SYSDK.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        SYSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private static void print(String call) {
        System.out.println("game listener: " + call);
    }

    @Override
    public void onLoginSuccess(String token) {
        print("onLoginSuccess " + token);
    }

    @Override
    public void onLoginFailed(String msg) {
        print("onLoginFailed " + msg);
    }

    @Override
    public void onLogoutSuccess() {
        print("onLogoutSuccess");
    }

    @Override
    public void onLogoutFailed(String msg) {
        print("onLogoutFailed " + msg);
    }

    @Override
    public void onExitSuccess() {
        print("onExitSuccess");
    }

    @Override
    public void onExitFailed(String msg) {
        print("onExitFailed " + msg);
    }

    @Override
    public void onSwitchAccountSuccess(SYUserInfo userInfo) {
        print("onSwitchAccountSuccess " + userInfo.getToken());
    }

    @Override
    public void onSwitchAccountFailed(String msg) {
        print("onSwitchAccountFailed " + msg);
    }

    @Override
    public void onPaySuccess(String orderId, String cpOrderId, String extendsInfo) {
        print("onPaySuccess " + orderId + " " + cpOrderId + " " + extendsInfo);
    }

    @Override
    public void onPayFailed(String cpOrderId, String msg) {
        print("onPayFailed " + cpOrderId + " " + msg);
    }

    @Override
    public void onSetRoleInfoSuccess() {
        print("onSetRoleInfoSuccess");
    }

    @Override
    public void onSetRoleInfoFailed(String msg) {
        print("onSetRoleInfoFailed " + msg);
    }
}
