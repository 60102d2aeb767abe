/*
 * Robolectric tests of the side panel. setUp calls Game.start and opens the panel, so each test
 * begins with the panel on screen and the float icon removed. Entries are clicked by id, and pages
 * are opened with Game.page and left through back on Game.top. The tests check texts, red dots,
 * which windows are shown, the intents launched and the toasts built from server answers.
 */
package com.pelmetia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmetia.sdk.open.SYSDK;
import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.floatwindow.FloatWindow;
import com.valnonor.sdk.sideview.HomeSidePanel;
import com.valnonor.sdk.util.WebPageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The side panel a logged-in player opens from the float icon.
 */
@RunWith(RobolectricTestRunner.class)
public class SidePanelTest {

    private View panel;

    @Before
    public void setUp() throws Exception {
        Game.start();
        panel = Game.openPanel();
    }

    private String text(View root, String id) {
        return ((TextView) Game.view(root, id)).getText().toString();
    }

    /** Lays the panel out at its window size and checks each entry can be brought into sight. */
    private void assertEveryEntryShows() {
        // The EXACTLY specs come from the panel window's layout params, so entries are judged at
        // the window's real size rather than the content's natural size.
        View root = HomeSidePanel.panelLayout;
        root.measure(View.MeasureSpec.makeMeasureSpec(HomeSidePanel.layoutParams.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HomeSidePanel.layoutParams.height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        for (String id : new String[]{"back", "close", "user_icon", "user_name", "user_djq", "user_ptb", "ptb_refer",
                "charge_ptb", "quick_open_close", "gone_float", "switch_text", "page_setting", "activity_text",
                "gift_text", "coupon_text", "message_text", "kefu_text", "task_text", "month_text", "fanli_text"}) {
            View entry = Game.view(root, id);
            // With immediate set to true, a scrolling parent brings the entry into view at once.
            // The check then requires the entry's full height to be visible, so a clipped or
            // unreachable entry fails with its id as the message.
            entry.requestRectangleOnScreen(new Rect(0, 0, entry.getWidth(), entry.getHeight()), true);
            Rect shown = new Rect();
            assertTrue(id, entry.getGlobalVisibleRect(shown) && shown.height() > 0 && shown.height() == entry.getHeight());
        }
    }

    private void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs what the confirm click posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void panelShowsTheAccountAndDotsUntilPagesAreOpened() throws Exception {
        assertEveryEntryShows();
        // The labels are joined to player1's values from the home reply: 30 vouchers and 12.5
        // platform currency.
        assertEquals("用户名: player1代金券: 30平台币: 12.5", text(panel, "user_name") + text(panel, "user_djq") + text(panel, "user_ptb"));
        assertNull(FloatWindow.floatView);
        assertEquals(View.VISIBLE, Game.view(panel, "red_message").getVisibility());
        Game.page("message_text");
        Game.click(Game.top(), "back");
        Game.page("page_setting");
        Game.click(Game.top(), "back");
        // Showing the dot again by hand and then pressing ptb_refer checks that the panel hides it
        // itself once the message page was opened. The gift page was never opened, so its dot
        // stays.
        Game.view(panel, "red_message").setVisibility(View.VISIBLE);
        Game.click(panel, "ptb_refer");
        Game.await(() -> Game.view(panel, "red_message").getVisibility() == View.GONE);
        assertEquals(View.GONE, Game.view(panel, "red_setting").getVisibility());
        assertEquals(View.VISIBLE, Game.view(panel, "red_gift").getVisibility());
        Game.click(panel, "close");
        assertFalse(Game.windows().contains(panel));
        assertTrue(Game.windows().contains(FloatWindow.floatView));
        // In landscape, a click on the icon builds a new panel layout, so the wait is for a
        // different object to be shown before the entries are checked again at that size.
        ValnonorSDKAppService.isLandscape = true;
        FloatWindow.floatView.performClick();
        Game.await(() -> HomeSidePanel.panelLayout != panel && Game.windows().contains(HomeSidePanel.panelLayout));
        assertEveryEntryShows();
    }

    @Test
    public void quickLoginIsPersistedAndTheNextLoginSkipsTheWindow() throws Exception {
        Game.click(panel, "quick_open_close");
        // The setting is saved at once to user_setting. After logout and a new Game.start, login
        // must succeed without opening a dialog, so the count of shown dialogs stays the same.
        assertTrue(Game.activity.getSharedPreferences("user_setting", 0).getBoolean("isquicklogin", false));
        Game.click(panel, "back");
        SYSDK.getInstance().logout();
        Game.start();
        int dialogs = ShadowDialog.getShownDialogs().size();
        SYSDK.getInstance().login();
        Game.awaitCall("onLoginSuccess");
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void hiddenFloatStaysHiddenOnResume() throws Exception {
        Game.click(panel, "gone_float");
        confirm();
        assertFalse(Game.windows().contains(panel));
        // After gone_float is confirmed, resuming must not bring the icon back, unlike after
        // hideFloat.
        SYSDK.getInstance().onResume();
        assertNull(FloatWindow.floatView);
    }

    @Test
    public void switchAccountTellsTheGameOnceAndClosesEverything() throws Exception {
        Game.click(panel, "switch_text");
        assertEquals("onLogoutSuccess", Game.calls.get(1));
        // The logout listener is cleared so that the switch tells the game only once.
        assertNull(FloatWindow.logoutListener);
        assertFalse(Game.windows().contains(panel));
        assertNull(FloatWindow.floatView);
        assertTrue(ValnonorSDKAppService.isSwitchAccount);
    }

    @Test
    public void activityRowOpensItsPageInTheBrowser() throws Exception {
        ListView list = Game.list(Game.page("activity_text"), "list", 2);
        // Position 1 is the second row. It must open an ACTION_VIEW intent for that news entry's
        // page.
        list.performItemClick(null, 1, 1);
        Intent intent = shadowOf(Game.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getDataString().endsWith("id=news2"));
    }

    @Test
    public void giftClaimShowsTheCodeOnceThenTheRefusal() throws Exception {
        ListView list = Game.list(Game.page("gift_text"), "list", 2);
        list.performItemClick(null, 0, 0);
        // The gift code is random, so only its prefix is checked. A second claim of the same gift
        // by the same user is refused.
        Game.await(() -> Game.toast() != null && Game.toast().startsWith("礼包码: "));
        list.performItemClick(null, 0, 0);
        Game.awaitToast("已领取过该礼包");
    }

    @Test
    public void messagesCustomerServiceAndRebateListTheServerRows() throws Exception {
        Game.list(Game.page("message_text"), "list", 2);
        Game.click(Game.top(), "back");
        Game.list(Game.page("kefu_text"), "list", 2);
        Game.click(Game.top(), "back");
        View rebate = Game.page("fanli_text");
        assertEquals("返利", text(rebate, "title"));
        Game.list(rebate, "list", 2);
        // close on a page shuts both the page and the panel, and the icon comes back.
        Game.click(rebate, "close");
        assertFalse(Game.windows().contains(rebate) || Game.windows().contains(panel));
        assertTrue(Game.windows().contains(FloatWindow.floatView));
    }

    @Test
    public void taskOpensItsUrlAndMonthCardAsksThenOpensTheInAppPage() throws Exception {
        Game.click(panel, "task_text");
        assertTrue(shadowOf(Game.activity).getNextStartedActivity().getDataString().endsWith("id=gold"));
        // While the panel is still open, resuming must not restore the icon.
        SYSDK.getInstance().onResume();
        assertNull(FloatWindow.floatView);
        Game.click(panel, "month_text");
        confirm();
        Intent intent = shadowOf(Game.activity).getNextStartedActivity();
        assertEquals(WebPageActivity.class.getName(), intent.getComponent().getClassName());
        // The in-app WebPageActivity gets the extras id 3 and username player1, checked together
        // as one string.
        assertEquals("3player1", intent.getStringExtra("id") + intent.getStringExtra("username"));
    }

    @Test
    public void chargeGoesToBillingWhichAnswersUnpaid() throws Exception {
        View charge = Game.page("charge_ptb");
        Game.click(charge, "sumbit");
        // An empty amount is refused at once without a request; 6 goes to billing, whose unpaid
        // answer is then awaited.
        assertEquals("请输入充值金额", Game.toast());
        ((TextView) Game.view(charge, "amount")).setText("6");
        Game.click(charge, "sumbit");
        Game.awaitToast("支付未完成");
        Game.click(charge, "back");
        assertTrue(HomeSidePanel.instance.allView.isEmpty());
    }
}
