/*
 * Robolectric tests that drive the SDK only through the SYSDK singleton, as a game would. Each
 * test checks what reaches the game: the callbacks in Game.calls, the token saved in the sy_sdk
 * preferences, the float icon and the flags of ValnonorSDKAppService. setUp calls Game.start
 * before every test, and most tests log in before the step under test. Game.calls holds callbacks
 * in arrival order, with any arguments after a colon, so an index such as get(1) counts the login
 * success at 0.
 */
package com.pelmetia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.pelmetia.sdk.check.CheckUtils;
import com.pelmetia.sdk.core.ConfigInfo;
import com.pelmetia.sdk.core.model.SYOrderInfo;
import com.pelmetia.sdk.core.model.SYRoleInfo;
import com.pelmetia.sdk.core.model.SYUserInfo;
import com.pelmetia.sdk.open.CallBack;
import com.pelmetia.sdk.open.SYSDK;
import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.floatwindow.FloatWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * The game-facing SDK, through SYSDK as a game calls it.
 */
@RunWith(RobolectricTestRunner.class)
public class GameSdkTest {

    private final SYSDK sdk = SYSDK.getInstance();

    @Before
    public void setUp() throws Exception {
        Game.start();
    }

    /**
     * Reads the token from the sy_sdk preferences in private mode (0). Null means none is stored,
     * which is how the tests show that logout and exit clear it.
     */
    private String token() {
        return Game.activity.getSharedPreferences("sy_sdk", 0).getString("token", null);
    }

    @Test
    public void appStartRecordsInitAndInitBindsTheGame() {
        assertEquals("INIT", CheckUtils.getInstance().result);
        assertTrue(sdk.getCallBack().SDKListener instanceof Game);
    }

    @Test
    public void loginThroughTheWindowGivesTheGameTheServerTokenAndShowsTheIcon() throws Exception {
        Game.login();
        // The token handed to onLoginSuccess must equal the saved one, so the game and the stored
        // copy cannot drift apart.
        assertEquals("onLoginSuccess:" + token(), Game.calls.get(0));
        assertTrue(ValnonorSDKAppService.isLogin);
        assertTrue(Game.windows().contains(FloatWindow.floatView));
    }

    @Test
    public void loginWindowRefusesEmptyFieldsAndWrongPasswordAndStaysOpen() throws Exception {
        Dialog dialog = Game.loginWindow("player1", "");
        // The empty password is refused before any request, so the toast is checked at once. The
        // wrong password below needs a server reply, hence awaitToast.
        assertEquals("请输入密码", Game.toast());
        ((TextView) Game.view(dialog.getWindow().getDecorView(), "password")).setText("bad");
        Game.click(dialog.getWindow().getDecorView(), "login");
        Game.awaitToast("账号或密码错误");
        assertTrue(dialog.isShowing());
        // A refused attempt sends no callback at all while the window stays open.
        assertTrue(Game.calls.isEmpty());
    }

    @Test
    public void closingTheLoginWindowIsAChannelFailure() throws Exception {
        Dialog dialog = Game.loginWindow("", "");
        Game.click(dialog.getWindow().getDecorView(), "close");
        assertEquals("[onLoginFailed:登录失败]", Game.calls.toString());
    }

    @Test
    public void serverRefusalFailsTheLoginAndLogsOutOfTheChannel() throws Exception {
        // A different key makes the request's sign differ from the MD5 that StubServer computes
        // over the sorted fields plus its own app_key, so it answers 401 签名错误. The finally block
        // puts the key back because ConfigInfo's map is shared through getInstance.
        ConfigInfo.getInstance().getConfigInfo().put("app_key", "wrong");
        try {
            Game.loginWindow("player1", "123456");
            Game.awaitCall("onLogoutSuccess");
        } finally {
            ConfigInfo.getInstance().getConfigInfo().put("app_key", "pelmetia-demo-key");
        }
        // Awaiting onLogoutSuccess first guarantees that both entries exist, with the failure
        // ahead of the logout.
        assertEquals("[onLoginFailed:签名错误, onLogoutSuccess]", Game.calls.toString());
        assertFalse(ValnonorSDKAppService.isLogin);
        assertNull(token());
    }

    @Test
    public void certificationAsksUntilTheServerAcceptsTheIdNumber() throws Exception {
        Game.loginWindow("player2", "654321");
        Game.awaitCall("onLoginSuccess");
        // The certification dialog appears only after an asynchronous query, so the test polls
        // until the newest dialog holds the submit button.
        Game.await(() -> Game.view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "sy_certification_submit") != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.sy_certification_submit).performClick();
        assertEquals("请输入真实姓名", Game.toast());
        ((TextView) dialog.findViewById(R.id.sy_certification_name)).setText("张三");
        dialog.findViewById(R.id.sy_certification_submit).performClick();
        assertEquals("请输入身份证号码", Game.toast());
        ((TextView) dialog.findViewById(R.id.sy_certification_number)).setText("12345");
        // 12345 passes the local non-empty check but fails the server's rule of 17 digits then a
        // digit or X. The name 张三 already meets the two-character minimum.
        dialog.findViewById(R.id.sy_certification_submit).performClick();
        Game.awaitToast("姓名或身份证号码格式错误");
        ((TextView) dialog.findViewById(R.id.sy_certification_number)).setText("11010119900307123X");
        // 17 digits followed by X meets that rule, so the server marks the user verified and the
        // dialog must close.
        dialog.findViewById(R.id.sy_certification_submit).performClick();
        Game.awaitToast("实名认证成功");
        assertFalse(dialog.isShowing());
    }

    @Test
    public void logoutAndSwitchAccountTellTheGameOfALogout() throws Exception {
        Game.login();
        sdk.logout();
        // Index 0 is the first login success; the second login and the switch's logout take
        // indices 2 and 3.
        assertEquals("onLogoutSuccess", Game.calls.get(1));
        assertNull(FloatWindow.floatView);
        assertNull(token());
        Game.login();
        sdk.switchAccount();
        assertEquals("onLogoutSuccess", Game.calls.get(3));
        assertFalse(ValnonorSDKAppService.isLogin);
        ValnonorSDKAppService.isQuickLogin = true;
        sdk.login();
        Dialog window = ShadowDialog.getLatestDialog();
        assertTrue(window.isShowing());
        Game.click(window.getWindow().getDecorView(), "close");
    }

    @Test
    public void callBackSwitchAccountTradesAKnownTokenAndRefusesAnUnknownOne() throws Exception {
        Game.login();
        String token = token();
        // The server trades a known token for a new one and drops the old one, so token() read
        // again below holds the new value. Sending the old token a second time then gets 403
        // 登录已失效,请重新登录, followed by a logout.
        sdk.getCallBack().switchAccount(new SYUserInfo("", token), CallBack.CODE_SUCCESS);
        Game.awaitCall("onSwitchAccountSuccess");
        assertEquals("onSwitchAccountSuccess:" + token(), Game.calls.get(1));
        sdk.getCallBack().switchAccount(new SYUserInfo("", token), CallBack.CODE_SUCCESS);
        Game.awaitCall("onLogoutSuccess");
        assertEquals("[onSwitchAccountFailed:登录已失效,请重新登录, onLogoutSuccess]", Game.calls.subList(2, 4).toString());
    }

    @Test
    public void exitShowsTheDialogAndOnlyConfirmTellsTheGameAndFinishesIt() throws Exception {
        Game.login();
        sdk.exit();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the work the click posted. Cancel must leave only the login
        // callback, keep the token and leave the activity running.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, Game.calls.size());
        assertNotNull(token());
        assertFalse(Game.activity.isFinishing());
        sdk.exit();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("onExitSuccess", Game.calls.get(1));
        assertNull(token());
        assertTrue(Game.activity.isFinishing());
    }

    @Test
    public void payIsRefusedUnlessBillingWasPaid() throws Exception {
        Game.login();
        SYOrderInfo order = new SYOrderInfo();
        order.orderId = "o1";
        order.cpOrderId = "cp1";
        order.money = "6";
        order.extString = "ext";
        sdk.pay(order);
        // Both outcome names start with onPay, so this waits for whichever arrives; billing
        // answers unpaid until setPaid(true).
        Game.awaitCall("onPay");
        StubServer.setPaid(true);
        sdk.pay(order);
        Game.awaitCall("onPaySuccess");
        // The failure carries only the cp order id and an empty field. The success carries the
        // order id, cp order id and ext string.
        assertEquals("[onPayFailed:cp1,, onPaySuccess:o1,cp1,ext]", Game.calls.subList(1, 3).toString());
    }

    @Test
    public void roleInfoIsSubmitted() throws Exception {
        Game.login();
        SYRoleInfo role = new SYRoleInfo();
        role.roleId = "r1";
        role.serverId = "s9";
        sdk.submitRoleInfo(role);
        // This is asserted without waiting, so the callback must arrive during submitRoleInfo.
        assertEquals("onSetRoleInfoSuccess", Game.calls.get(1));
        assertEquals("s9", ValnonorSDKAppService.serverId);
    }

    @Test
    public void iconComesBackOnResumeAndRestartAndGoesOnDestroy() throws Exception {
        Game.login();
        FloatWindow.hideFloat();
        sdk.onResume();
        assertTrue(Game.windows().contains(FloatWindow.floatView));
        FloatWindow.hideFloat();
        sdk.onRestart();
        assertTrue(Game.windows().contains(FloatWindow.floatView));
        // Empty permission arrays must pass without error before onDestroy removes the icon and
        // clears the login flag.
        sdk.onRequestPermissionsResult(1, new String[0], new int[0]);
        sdk.onDestroy();
        assertNull(FloatWindow.floatView);
        assertFalse(ValnonorSDKAppService.isLogin);
    }
}
