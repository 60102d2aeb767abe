/*
 * Robolectric tests that drive the account pages through their real views against StubServer. They
 * cover the settings page's unbind-then-bind flow, the trumpet list, coupon paging and claiming,
 * and the forgot-password window with its customer-service overlay. Each test starts from
 * Game.start, taps views by resource name and waits on toasts, windows or list counts. Where the
 * order of background work matters, a PausedExecutorService holds AsyncTask work until the test
 * runs it. This lets the test check a page's state between a request and its answer.
 */
package com.pelmetia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.dialog.TrumpetInputDialog;
import com.valnonor.sdk.floatwindow.FloatWindow;
import com.valnonor.sdk.sideview.HomeSidePanel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The account pages: settings, phone, trumpets, coupons, forget password and its customer-service
 * overlay.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountPagesTest {

    @Before
    public void setUp() throws Exception {
        // Resets shared SDK state and rebuilds the activity, so tests do not see each other's
        // logins or panels.
        Game.start();
    }

    private static String text(View root, String id) {
        return ((TextView) Game.view(root, id)).getText().toString();
    }

    private static void type(View root, String id, String text) {
        ((TextView) Game.view(root, id)).setText(text);
    }

    /** Holds the AsyncTasks' background work until the test runs it. */
    private static PausedExecutorService background() {
        PausedExecutorService background = new PausedExecutorService();
        // Every AsyncTask started after this queues on the returned executor; the tests pass null
        // later to stop holding work.
        ShadowPausedAsyncTask.overrideExecutor(background);
        return background;
    }

    /** Types into the latest input dialog and confirms it. */
    private static void answer(String text) {
        TrumpetInputDialog dialog = (TrumpetInputDialog) ShadowDialog.getLatestDialog();
        dialog.input.setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the confirm handler's posted work finish on the main looper before the test
        // continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void unbindWithTheSmsCodeThenBindANewPhone() throws Exception {
        Game.openPanel();
        View settings = Game.page("page_setting");
        assertEquals("绑定手机: 13800000001", text(settings, "phone"));
        Game.click(settings, "unbind");
        View unbind = Game.top();
        // Submitting with no code must toast 请输入验证码 at once, without waiting on any request.
        Game.click(unbind, "sumbit");
        assertEquals("请输入验证码", Game.toast());
        Game.click(unbind, "btn_get_identifycode");
        Game.awaitToast("获取验证码成功,请查看手机!");
        // The send button must be disabled right after a code is sent.
        assertFalse(Game.view(unbind, "btn_get_identifycode").isEnabled());
        type(unbind, "yzm_et", "x");
        Game.click(unbind, "sumbit");
        Game.awaitToast("验证码错误");
        // StubServer's smsCode gives the code it issued for that phone, so this submit succeeds.
        type(unbind, "yzm_et", Game.stub.smsCode("13800000001"));
        Game.click(unbind, "sumbit");
        Game.awaitToast("解绑成功");
        // A successful unbind leaves the bind window on top.
        View bind = Game.top();
        type(bind, "phone", "13900000009");
        Game.click(bind, "btn_get_identifycode");
        Game.awaitToast("获取验证码成功,请查看手机!");
        type(bind, "yzm_et", Game.stub.smsCode("13900000009"));
        Game.click(bind, "sumbit");
        // The reload callback refetches the account, so the settings page's phone line changes
        // without reopening it.
        Game.await(() -> text(settings, "phone").equals("绑定手机: 13900000009"));
        // The panel's allView must hold a single entry once the bind window is done.
        assertEquals(1, HomeSidePanel.instance.allView.size());
        Game.click(settings, "back");
        // The test expects a settings page built after back to show the new phone too, from the
        // result reload passed to the panel.
        assertEquals("绑定手机: 13900000009", text(Game.page("page_setting"), "phone"));
    }

    @Test
    public void trumpetsAreListedAddedAndRenamed() throws Exception {
        Game.openPanel();
        Game.click(Game.page("page_setting"), "trumpet");
        View page = Game.top();
        ListView list = Game.list(page, "trumpet_list", 1);
        assertEquals(View.VISIBLE, Game.view(list.getAdapter().getView(0, null, list), "trumpet_now").getVisibility());
        Game.click(page, "add_trumpet2");
        // Adding a trumpet named 二号 must grow the list to two rows.
        answer("二号");
        Game.list(page, "trumpet_list", 2);
        Game.click(list.getChildAt(1), "change_nickname");
        PausedExecutorService background = background();
        answer("法师");
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        // Once the rename's task and its result handler have run, the list must show no rows while
        // any work queued by that handler is still held.
        assertEquals(0, list.getChildCount());
        // Stops holding new work and releases what is queued; the list must come back with both
        // rows, the second one renamed.
        ShadowPausedAsyncTask.overrideExecutor(null);
        background.runAll();
        Game.await(() -> list.getAdapter().getCount() == 2
                && text(list.getAdapter().getView(1, null, list), "trumpet_name").equals("法师"));
    }

    @Test
    public void couponsPageOnScrollAndClaimOnce() throws Exception {
        Game.openPanel();
        ListView list = Game.list(Game.page("coupon_text"), "coupon_list", 5);
        // Reads the coupon page's scroll listener from AbsListView's private field, so the test
        // can report scroll positions directly.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        PausedExecutorService background = background();
        // Points calls at a port with no server, so the first page load fails while its task is
        // held.
        ValnonorSDKAppService.serverUrl = "http://localhost:1";
        // First 0 with 5 of 5 rows visible means the end of the list is showing; state 0 is
        // SCROLL_STATE_IDLE.
        scroll.onScroll(list, 0, 5, 5);
        scroll.onScrollStateChanged(list, 0);
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowPausedAsyncTask.overrideExecutor(null);
        ValnonorSDKAppService.serverUrl = Game.stub.url();
        // Each 2.1 s sleep spaces scroll-driven loads apart; the test relies on the page taking a
        // new load after that gap.
        Thread.sleep(2100);
        scroll.onScroll(list, 0, 5, 5);
        scroll.onScrollStateChanged(list, 0);
        // After the failed load, a retry still brings the next page of two more coupons.
        Game.await(() -> list.getAdapter().getCount() == 7);
        Thread.sleep(2100);
        // 2 + 5 visible = 7 rows, the end again, and with no further page the page must toast
        // 沒有更多数据.
        scroll.onScroll(list, 2, 5, 7);
        scroll.onScrollStateChanged(list, 0);
        assertEquals("沒有更多数据", Game.toast());
        View row = list.getAdapter().getView(0, null, list);
        Game.click(row, "sumbit");
        Game.awaitToast("领取成功");
        assertEquals("已领取", text(row, "sumbit"));
        int toasts = ShadowToast.shownToastCount();
        Game.click(row, "sumbit");
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // A second tap must show no new toast within 300 ms, so a coupon is claimed only once.
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void forgetPasswordChecksFieldsResetsAndTheNewPasswordLogsIn() throws Exception {
        // Opens the login dialog and submits it empty; the dialog stays open for the forget link.
        Dialog login = Game.loginWindow("", "");
        Game.click(login.getWindow().getDecorView(), "forget");
        View window = Game.top();
        Game.click(window, "kefu");
        Game.list(Game.top(), "list", 2);
        // Back from the customer-service overlay must return to the forgot-password window.
        Game.click(Game.top(), "back");
        assertEquals(window, Game.top());
        // The checks run phone, then code, then password: each submit toasts the first field still
        // missing.
        Game.click(window, "sumbit");
        assertEquals("请输入手机号", Game.toast());
        type(window, "et_phone", "13800000003");
        Game.click(window, "sumbit");
        assertEquals("请输入验证码", Game.toast());
        type(window, "yzm", "1");
        Game.click(window, "sumbit");
        assertEquals("请输入密码", Game.toast());
        Game.click(window, "btn_get_identifycode");
        Game.awaitToast("获取验证码成功,请查看手机!");
        assertFalse(Game.view(window, "btn_get_identifycode").isEnabled());
        type(window, "yzm", Game.stub.smsCode("13800000003"));
        type(window, "new_password", "222222");
        Game.click(window, "sumbit");
        Game.awaitToast("密码重置成功");
        assertFalse(Game.windows().contains(window));
        Game.click(login.getWindow().getDecorView(), "forget");
        View first = Game.top();
        Game.click(login.getWindow().getDecorView(), "forget");
        window = Game.top();
        // Tapping forget again while the window is open replaces it rather than stacking a second
        // one.
        assertFalse(Game.windows().contains(first));
        type(window, "et_phone", "13800000003");
        Game.click(window, "btn_get_identifycode");
        Game.awaitToast("获取验证码成功,请查看手机!");
        type(window, "yzm", Game.stub.smsCode("13800000003"));
        type(window, "new_password", "333333");
        PausedExecutorService background = background();
        Game.click(window, "sumbit");
        // Closes the window while the reset request is held. Once it runs, the success toast must
        // still appear and the window must stay gone.
        Game.click(window, "back");
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowPausedAsyncTask.overrideExecutor(null);
        assertEquals("密码重置成功", Game.toast());
        assertFalse(Game.windows().contains(window));
        type(login.getWindow().getDecorView(), "account", "player3");
        type(login.getWindow().getDecorView(), "password", "333333");
        Game.click(login.getWindow().getDecorView(), "login");
        Game.awaitCall("onLoginSuccess");
        // Only the final login reached the listener, so the empty login at the start made no
        // callback.
        assertEquals(1, Game.calls.size());
        FloatWindow.floatView.performClick();
        Game.await(() -> Game.windows().contains(HomeSidePanel.panelLayout));
        Game.click(Game.page("page_setting"), "trumpet");
        // The new account's trumpet page must offer add_trumpet1.
        assertEquals(View.VISIBLE, Game.view(Game.top(), "add_trumpet1").getVisibility());
    }
}
