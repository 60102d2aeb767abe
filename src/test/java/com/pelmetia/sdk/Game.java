/*
 * Test helper that acts as the game. start resets the SDK's static state, builds an Activity, runs
 * SYSDK init with itself as the result listener and points the SDK at StubServer. The listener
 * methods append "name:args" strings to calls, which awaitCall, login and the tests read. Other
 * helpers find views by resource name, tap them and idle the main looper. await polls a condition
 * while idling, so a test can wait on background HTTP work. windows() lists what was added to the
 * window manager, so top() is the newest window.
 */
package com.pelmetia.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmetia.sdk.core.ConfigInfo;
import com.pelmetia.sdk.core.model.SYUserInfo;
import com.pelmetia.sdk.open.ISdkResultListener;
import com.pelmetia.sdk.open.SYSDK;
import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.floatwindow.FloatWindow;
import com.valnonor.sdk.sideview.HomeSidePanel;
import com.valnonor.sdk.util.MResource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubserver.StubServer;

/**
 * Plays the game's part in tests: starts the stand-in server, points the settings at it, builds a
 * game Activity, runs SYSDK init and logs in through the login window as a player does.
 */
public class Game implements ISdkResultListener {

    public static StubServer stub;
    public static Activity activity;
    /**
     * Shared by all tests and cleared in start.
     */
    public static final List<String> calls = new ArrayList<>();

    public static Activity start() throws Exception {
        stub = StubServer.get();
        StubServer.setPaid(false);
        calls.clear();
        // Static fields outlive a test in the same JVM, so each is reset before the next activity
        // is built.
        FloatWindow.floatView = null;
        FloatWindow.logoutListener = null;
        HomeSidePanel.instance = null;
        ValnonorSDKAppService.isFloatShown = true;
        ValnonorSDKAppService.isLogin = false;
        ValnonorSDKAppService.isSwitchAccount = false;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SYSDK.getInstance().init(activity, new Game());
        // Set after init, so both settings point at StubServer even if init assigned its own.
        ConfigInfo.getInstance().getConfigInfo().put("server", stub.url());
        ValnonorSDKAppService.serverUrl = stub.url();
        return activity;
    }

    /** Loops the main looper until the condition holds (10 s at most). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling first runs anything posted to the main looper, such as AsyncTask results,
            // before each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // Past the deadline the assertion fails with "timed out"; otherwise a 20 ms sleep
            // gives background threads time to answer.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    public static void awaitCall(final String prefix) throws Exception {
        // Matches by prefix, so awaitCall("onLoginSuccess") ignores the token after the colon.
        await(() -> calls.stream().anyMatch(c -> c.startsWith(prefix)));
    }

    public static void awaitToast(final String text) throws Exception {
        await(() -> text.equals(toast()));
    }

    public static String toast() {
        CharSequence text = ShadowToast.getTextOfLatestToast();
        // null when no toast has been shown.
        return text == null ? null : text.toString();
    }

    /** Opens the login window and submits it. */
    public static Dialog loginWindow(String account, String password) throws Exception {
        SYSDK.getInstance().login();
        // Takes the latest dialog opened to be the login window.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) view(dialog.getWindow().getDecorView(), "account")).setText(account);
        ((TextView) view(dialog.getWindow().getDecorView(), "password")).setText(password);
        // Submits without waiting for the answer; callers wait on calls, a toast or the dialog.
        click(dialog.getWindow().getDecorView(), "login");
        return dialog;
    }

    public static void login() throws Exception {
        int before = calls.size();
        loginWindow("player1", "123456");
        // Waits for any new listener call, success or failure, so a failed login also returns
        // here.
        await(() -> calls.size() > before);
    }

    /** Logs in, taps the float icon and waits for the side panel. */
    public static View openPanel() throws Exception {
        login();
        FloatWindow.floatView.performClick();
        // Treats the panel as open once its layout has been added to the window manager.
        await(() -> windows().contains(HomeSidePanel.panelLayout));
        return HomeSidePanel.panelLayout;
    }

    /** Taps an entry of the open panel and returns the page it pushed. */
    public static View page(String entry) {
        click(HomeSidePanel.panelLayout, entry);
        // The tapped entry pushes its page as a new window, so the top window is that page.
        return top();
    }

    /** Waits until the page's list holds the count of rows. */
    public static ListView list(View page, String id, int count) throws Exception {
        ListView list = (ListView) view(page, id);
        // Waits for exactly count rows, so a list that overshoots times out.
        await(() -> list.getAdapter().getCount() == count);
        return list;
    }

    public static View view(View root, String id) {
        return root.findViewById(MResource.getIdByName(root.getContext(), "id", id));
    }

    public static void click(View root, String id) {
        view(root, id).performClick();
        // Idles so work posted by the click handler has run before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The views added to the activity's window manager, oldest first. */
    public static List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
    }

    public static View top() {
        // The last view added, shown most recently.
        return windows().get(windows().size() - 1);
    }

    @Override
    public void onLoginSuccess(String token) {
        calls.add("onLoginSuccess:" + token);
    }

    @Override
    public void onLoginFailed(String msg) {
        calls.add("onLoginFailed:" + msg);
    }

    @Override
    public void onLogoutSuccess() {
        calls.add("onLogoutSuccess");
    }

    @Override
    public void onLogoutFailed(String msg) {
        calls.add("onLogoutFailed:" + msg);
    }

    @Override
    public void onExitSuccess() {
        calls.add("onExitSuccess");
    }

    @Override
    public void onExitFailed(String msg) {
        calls.add("onExitFailed:" + msg);
    }

    @Override
    public void onSwitchAccountSuccess(SYUserInfo userInfo) {
        calls.add("onSwitchAccountSuccess:" + userInfo.getToken());
    }

    @Override
    public void onSwitchAccountFailed(String msg) {
        calls.add("onSwitchAccountFailed:" + msg);
    }

    @Override
    public void onPaySuccess(String orderId, String cpOrderId, String extendsInfo) {
        calls.add("onPaySuccess:" + orderId + "," + cpOrderId + "," + extendsInfo);
    }

    @Override
    public void onPayFailed(String cpOrderId, String msg) {
        calls.add("onPayFailed:" + cpOrderId + "," + msg);
    }

    @Override
    public void onSetRoleInfoSuccess() {
        calls.add("onSetRoleInfoSuccess");
    }

    @Override
    public void onSetRoleInfoFailed(String msg) {
        calls.add("onSetRoleInfoFailed:" + msg);
    }
}
