/*
 * Shows the SDK's home panel as an overlay window and manages the stack of sub-windows opened from
 * it. Building an instance starts a background fetch of the user's home data. Only a response
 * whose code is "1" has any effect. The first such response inflates the panel, looks up the
 * red-dot views, applies their saved state and binds every click handler, in that order; later
 * responses only refresh the texts and the message dot. The current instance, window manager,
 * layout params, panel view and callback sit in static fields so that static calls such as
 * addView, popView and dismiss can reach them without a reference. Red-dot state and the
 * quick-login switch are saved in the "user_setting" preferences.
 */
package com.valnonor.sdk.sideview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.dialog.ConfirmDialog;
import com.valnonor.sdk.domain.HamePageMessage;
import com.valnonor.sdk.domain.LogoutcallBack;
import com.valnonor.sdk.domain.MainfragmentResult;
import com.valnonor.sdk.floatwindow.FloatWindow;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.ClickTracker;
import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the shared click listener for the panel's menu entries; onClick tells them apart by view
 * id.
 */
public class HomeSidePanel implements View.OnClickListener {


    public TextView fanliText;
    /**
     * Assigned in setupRedDots; onClick and updateMessageDot read it, so they need the panel to
     * have been set up first.
     */
    public SharedPreferences prefs;

    public Context context;

    /**
     * Red badges. All but redMessageDot are shown while their preference flag is true, and the
     * flag defaults to true when absent. redMessageDot is driven by comparing message ids in
     * updateMessageDot.
     */
    public View redActivityDot, redSettingDot, redMessageDot, redGiftDot, redCouponDot, redKefuDot;
    /**
     * Looked up in setupRedDots, not bindViews, so bindViews must run after those lookups or its
     * listener call hits null.
     */
    public TextView goneFloat;
    public TextView userName, userDjq, userPtb, switchText, pageSetting, activityText, giftText,
            couponText, messageText, kefuText, taskText, monthText, chargePtb;

    public ImageView userIcon, ptbRefer, quickOpenClose;

    /**
     * The current panel. create replaces it, and dismiss and dismissAndNotify set it to null. The
     * static methods below dereference it, so they must not run between a dismiss and the next
     * create.
     */
    public static HomeSidePanel instance;

    /**
     * The panel view, window manager and params are shared by the panel and every sub-view, so all
     * of them get the same size, type and gravity.
     */
    public static LinearLayout panelLayout;
    public static WindowManager windowManager;
    public static WindowManager.LayoutParams layoutParams;

    /**
     * Stack of open sub-windows, with the last element on top. The panel itself is not in it.
     */
    public List<LinearLayout> allView = new ArrayList<LinearLayout>();

    /**
     * Static, so each constructor call overwrites it for every caller; dismissAndNotify reports
     * through it.
     */
    public static HamePageMessage message;

    /**
     * The latest successful response. onClick reads its "C" part for URLs, message ids and
     * sub-view data.
     */
    public MainfragmentResult result;

    public LayoutInflater inflater;


    public Handler handler = new Handler();

    /**
     * Back step for sub-windows: removes the topmost sub-view, or closes the whole panel with a
     * notification when none is open. With Settings then Gift open, the first call removes Gift,
     * the second removes Settings and the third dismisses the panel.
     */
    public static void popView() {
        if (instance.allView.size() == 0) {
            dismissAndNotify();
            return;
        }
        windowManager.removeView(instance.allView.get(instance.allView.size() - 1));
        instance.allView.remove(instance.allView.size() - 1);

    }

    /**
     * Removes sub-views in the order they were opened, then the panel, without calling message.
     * The hide-float confirmation uses this path.
     */
    public static void dismiss() {
        for (int i = 0; i < instance.allView.size(); i++) {
            windowManager.removeView(instance.allView.get(i));
        }
        windowManager.removeView(panelLayout);
        instance = null;
    }

    /**
     * Same teardown as dismiss, but reports sendMessage(false) before clearing instance. message
     * is static, so it stays reachable after instance is null.
     */
    public static void dismissAndNotify() {
        for (int i = 0; i < instance.allView.size(); i++) {
            windowManager.removeView(instance.allView.get(i));
        }
        windowManager.removeView(panelLayout);
        message.sendMessage(false);
        instance = null;
    }

    /**
     * Replaces the static reference with a new panel. The previous instance's windows are not
     * touched here.
     */
    public static HomeSidePanel create(Context context, HamePageMessage message) {
        if (instance != null) {
            instance = null;
        }
        instance = new HomeSidePanel(context, message);
        return instance;
    }

    /**
     * No window appears here; the panel is added only when loadUserInfo's response arrives with
     * code "1".
     */
    public HomeSidePanel(Context context, HamePageMessage message) {
        this.message = message;
        this.context = context;
        loadUserInfo();
    }

    /**
     * Guards the one-time inflate and setup, so a later refresh reuses the existing views.
     */
    public boolean firstLoad = true;

    /**
     * Builds the overlay window params and adds the panel. Sub-views later reuse the same
     * layoutParams object.
     */
    public final void inflateLayout(String pureVersion) {
        windowManager = (WindowManager) context.getSystemService(
                Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // Window type for a dialog attached to an application window.
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        layoutParams.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_TOUCH_MODAL lets touches outside the panel's bounds go to windows behind it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.gravity = Gravity.CENTER;
        float density = context.getResources().getDisplayMetrics().density;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Sizes are in dp scaled by density. At density 2.0, landscape gives 1000×560 px and
        // portrait gives 640×800 px.
        if (ValnonorSDKAppService.isLandscape) {
            layoutParams.width = (int) (500 * density);
            layoutParams.height = (int) (280 * density);
            panelLayout = (LinearLayout) inflater.inflate(
                    MResource.getIdByName(context, "layout", (pureVersion.equals("0")) ? "home_page" : "home_page_l_c"), null);
        } else {
            layoutParams.width = (int) (320f * density);
            layoutParams.height = (int) (400f * density);
            panelLayout = (LinearLayout) inflater.inflate(
                    MResource.getIdByName(context, "layout", (pureVersion.equals("0")) ? "home_page_p" : "home_page_p_c"), null);
        }

        windowManager.addView(panelLayout, layoutParams);

    }

    /**
     * Runs on construction and again from the refresh icon. The fetch runs off the main thread and
     * the view work runs in onPostExecute on the main thread.
     */
    public void loadUserInfo() {
        new AsyncTask<Void, Void, MainfragmentResult>() {
            @Override
            public MainfragmentResult doInBackground(Void... params) {
                try {
                    // Any exception is printed and turned into a null result, which onPostExecute
                    // ignores, so a failed fetch leaves the screen unchanged.
                    return ApiClient.getInstance(getContext(HomeSidePanel.this)).getMainfragmentResult();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onPostExecute(MainfragmentResult mainfragmentResult) {
                super.onPostExecute(mainfragmentResult);
                // A response whose code is anything but "1" is ignored entirely. On the first load
                // that means no panel is ever shown.
                if (getContext(HomeSidePanel.this) != null && mainfragmentResult != null) {
                    if (mainfragmentResult.getA().equals("1")) {
                        if (isFirstLoad(HomeSidePanel.this)) {
                            inflateLayout(mainfragmentResult.getC().getGinfo().getPure_version());
                            // Must come before the setText calls below, because setupRedDots ends
                            // in bindViews, which assigns userName, userDjq, userPtb and userIcon.
                            setupRedDots(HomeSidePanel.this);
                            setFirstLoad(HomeSidePanel.this, false);
                        }
                        // Stored before updateMessageDot, which reads result.
                        setResult(HomeSidePanel.this, mainfragmentResult);
                        updateMessageDot(HomeSidePanel.this);
                        // Labels read "Username", "Voucher" and "Platform coins" followed by the
                        // values; the name comes from the service's static user info, not from
                        // this response.
                        getUserName(HomeSidePanel.this).setText("用户名: " + ValnonorSDKAppService.userInfo.username);
                        getUserDjq(HomeSidePanel.this).setText("代金券: " + getResult(HomeSidePanel.this).getC().getUinfo().getDjq());
                        getUserPtb(HomeSidePanel.this).setText("平台币: " + getResult(HomeSidePanel.this).getC().getUinfo().getMoney());
                        // The avatar is loaded only when its URL is non-null and non-empty;
                        // otherwise the layout's default image stays.
                        if (getResult(HomeSidePanel.this).getC().getUinfo().getAvatar() != null && !getResult(HomeSidePanel.this).getC().getUinfo().getAvatar().equals("")) {
                            ClickTracker.loadImage(getResult(HomeSidePanel.this).getC().getUinfo().getAvatar(), getUserIcon(HomeSidePanel.this), 1);
                        }
                    }
                }
            }
        }.execute();
    }

    /**
     * Called only from setupRedDots. It requires panelLayout to be inflated and goneFloat to be
     * set already.
     */
    public void bindViews() {
        // Back and close behave the same: they close every window and notify the caller.
        panelLayout.findViewById(MResource.getIdByName(context, "id", "back")).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissAndNotify();

                    }
                });
        panelLayout.findViewById(MResource.getIdByName(context, "id", "close")).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissAndNotify();
                    }
                });

        userName = panelLayout.findViewById(MResource.getIdByName(context, "id", "user_name"));
        userDjq = panelLayout.findViewById(MResource.getIdByName(context, "id", "user_djq"));
        userPtb = panelLayout.findViewById(MResource.getIdByName(context, "id", "user_ptb"));
        userIcon = panelLayout.findViewById(MResource.getIdByName(context, "id", "user_icon"));
        quickOpenClose = panelLayout.findViewById(MResource.getIdByName(context, "id", "quick_open_close"));
        // The icon reflects the current static quick-login flag when the panel is built.
        quickOpenClose.setImageResource(MResource.getIdByName(context, "drawable", (ValnonorSDKAppService.isQuickLogin) ? "valnonor_safe_open" : "valnonor_safe_close"));
        // Hiding the float needs confirmation; mode 0 is passed to ConfirmDialog.
        goneFloat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog dialog = new ConfirmDialog(getContext(HomeSidePanel.this), new ConfirmCallback() {
                    public void onConfirm() {
                        ValnonorSDKAppService.isFloatShown = false;
                        // The float window is hidden and the panel closed through dismiss, which
                        // does not call message.
                        FloatWindow.hideFloat();
                        HomeSidePanel.dismiss();
                    }
                }, 0);
                dialog.show();
                // Clearing these flags lets the dialog window take focus and input-method focus.
                dialog.getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                // The dialog can only be left through its own buttons, not by back or an outside
                // tap.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
            }
        });
        quickOpenClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the static flag, swaps the icon to match and saves the new value under
                // "isquicklogin".
                SharedPreferences prefs = getContext(HomeSidePanel.this).getSharedPreferences("user_setting", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                if (ValnonorSDKAppService.isQuickLogin) {
                    ValnonorSDKAppService.isQuickLogin = false;
                    getQuickOpenClose(HomeSidePanel.this).setImageResource(MResource.getIdByName(getContext(HomeSidePanel.this), "drawable", "valnonor_safe_close"));
                } else {
                    ValnonorSDKAppService.isQuickLogin = true;
                    getQuickOpenClose(HomeSidePanel.this).setImageResource(MResource.getIdByName(getContext(HomeSidePanel.this), "drawable", "valnonor_safe_open"));
                }
                editor.putBoolean("isquicklogin", ValnonorSDKAppService.isQuickLogin);
                // commit writes synchronously on the main thread.
                editor.commit();
            }
        });

        switchText = panelLayout.findViewById(MResource.getIdByName(context, "id", "switch_text"));
        switchText.setOnClickListener(this);
        ptbRefer = panelLayout.findViewById(MResource.getIdByName(context, "id", "ptb_refer"));
        ptbRefer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spins the icon through two full turns about its centre over 1.5 s, slowing
                // toward the end, and keeps the final angle.
                RotateAnimation animation_rotate = new RotateAnimation(0, 720,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                animation_rotate.setDuration(1500);
                animation_rotate.setRepeatCount(0);
                animation_rotate.setFillAfter(true);
                animation_rotate.setInterpolator(new DecelerateInterpolator());
                getPtbRefer(HomeSidePanel.this).setAnimation(animation_rotate);
                getPtbRefer(HomeSidePanel.this).startAnimation(animation_rotate);
                // Since firstLoad is already false, this only refreshes texts, the avatar, result
                // and the message dot.
                loadUserInfo();
            }
        });

        pageSetting = panelLayout.findViewById(MResource.getIdByName(context, "id", "page_setting"));
        pageSetting.setOnClickListener(this);

        activityText = panelLayout.findViewById(MResource.getIdByName(context, "id", "activity_text"));
        activityText.setOnClickListener(this);
        giftText = panelLayout.findViewById(MResource.getIdByName(context, "id", "gift_text"));
        giftText.setOnClickListener(this);
        couponText = panelLayout.findViewById(MResource.getIdByName(context, "id", "coupon_text"));
        couponText.setOnClickListener(this);
        messageText = panelLayout.findViewById(MResource.getIdByName(context, "id", "message_text"));
        messageText.setOnClickListener(this);
        kefuText = panelLayout.findViewById(MResource.getIdByName(context, "id", "kefu_text"));
        kefuText.setOnClickListener(this);
        taskText = panelLayout.findViewById(MResource.getIdByName(context, "id", "task_text"));
        taskText.setOnClickListener(this);
        monthText = panelLayout.findViewById(MResource.getIdByName(context, "id", "month_text"));
        monthText.setOnClickListener(this);
        chargePtb = panelLayout.findViewById(MResource.getIdByName(context, "id", "charge_ptb"));
        chargePtb.setOnClickListener(this);
        fanliText = panelLayout.findViewById(MResource.getIdByName(context, "id", "fanli_text"));
        fanliText.setOnClickListener(this);
    }


    public static void addView(LinearLayout linearLayout) {
        instance.allView.add(linearLayout);
        windowManager.addView(linearLayout, layoutParams);
    }

    @Override
    public void onClick(View v) {
        // The checks are independent ifs, so one click runs every block whose view id matches. The
        // task and month branches return early when they open a URL.
        if (switchText.getId() == v.getId()) {
            String logMessage = null;
            // The logout listener is called once and then cleared, so a second switch logs the
            // "logoutlistener为空" (listener empty) message instead.
            if (FloatWindow.logoutListener != null) {
                LogoutcallBack callBack = new LogoutcallBack();
                callBack.username = ValnonorSDKAppService.userInfo.username;
                FloatWindow.logoutListener.logoutSuccess(callBack);
                FloatWindow.logoutListener = null;
                logMessage = "已回调退出登录";
            } else {
                logMessage = "logoutlistener为空";
            }
            Logger.msg(logMessage);
            // The login state is cleared before the float starts the account switch, and the
            // switch is flagged afterwards.
            ValnonorSDKAppService.isLogin = false;
            FloatWindow.switchAccount();
            ValnonorSDKAppService.isSwitchAccount = true;
        }

        if (pageSetting.getId() == v.getId()) {
            // Each menu entry below follows the same pattern: push a sub-view onto the stack, then
            // save its red flag as false and hide the dot, so the badge stays gone on later
            // panels.
            addView(SettingView.create(context, result.getC().getUinfo()));
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("red_setting", false);
            editor.commit();
            redSettingDot.setVisibility(View.GONE);
        }
        if (activityText.getId() == v.getId()) {
            addView(ActivityView.create(context, result.getC().getNews()));
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("red_activity", false);
            editor.commit();
            redActivityDot.setVisibility(View.GONE);
        }
        if (giftText.getId() == v.getId()) {
            addView(GiftView.create(context));
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("red_gift", false);
            editor.commit();
            redGiftDot.setVisibility(View.GONE);
        }
        if (couponText.getId() == v.getId()) {
            addView(CouponWindow.create(context));
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("red_coupon", false);
            editor.commit();
            redCouponDot.setVisibility(View.GONE);
        }
        if (messageText.getId() == v.getId()) {
            addView(MessageView.create(context));
            // Saves the newest message id as seen, so updateMessageDot hides the dot until the
            // server reports a larger id.
            prefs.edit().putInt("red_message1", result.getC().getOther().getLast_new_id()).commit();
            redMessageDot.setVisibility(View.GONE);
        }
        if (kefuText.getId() == v.getId()) {
            addView(CustomerService.create(context));
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("red_kefu", false);
            editor.commit();
            redKefuDot.setVisibility(View.GONE);
        }

        if (taskText.getId() == v.getId()) {
            // A non-empty gold-centre URL is opened with an ACTION_VIEW intent. An empty one falls
            // back to a confirmation that opens the SDK activity with id "2".
            if (!result.getC().getOther().getUrl_gold_center().equals("")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(result.getC().getOther().getUrl_gold_center());
                intent.setData(content_url);
                context.startActivity(intent);
                // Returning skips the remaining id checks for this click.
                return;
            } else {
                // Mode 1 is passed to ConfirmDialog. The callback runs only on confirm.
                AlertDialog dialog = new ConfirmDialog(context,  new ConfirmCallback() {
                    public void onConfirm() {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("issdk", true);
                        bundle.putString("id", "2");
                        ClickTracker.openActivity(getContext(HomeSidePanel.this), bundle);
                    }
                }, 1);
                dialog.show();
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
            }
        }

        if (monthText.getId() == v.getId()) {
            // Same URL-or-confirm choice as the task entry. The fallback sends id "3" and also
            // passes the username.
            if (!result.getC().getOther().getUrl_save_card().equals("")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(result.getC().getOther().getUrl_save_card());
                intent.setData(content_url);
                context.startActivity(intent);
                return;
            } else {
                AlertDialog dialog = new ConfirmDialog(context,  new ConfirmCallback() {
                    public void onConfirm() {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("issdk", true);
                        bundle.putString("id", "3");
                        bundle.putString("username", ValnonorSDKAppService.userInfo.username);
                        ClickTracker.openActivity(getContext(HomeSidePanel.this), bundle);
                    }
                }, 1);
                dialog.show();
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
            }
        }
        if (chargePtb.getId() == v.getId()) {
            // The charge sub-view gets a callback whose sendMessage does nothing.
            addView(ChargeView.create(context, new HamePageMessage() {
                @Override
                public void sendMessage(boolean isCancel) {

                }
            }));
        }
        if (fanliText.getId() == v.getId()) {
            addView(RebateView.create(context));
        }
    }

    /**
     * Passed to ConfirmDialog together with a mode number; onConfirm holds the action to run.
     */
    public interface ConfirmCallback {
        void onConfirm();
    }

    /**
     * One-time setup after inflation: finds the dots and goneFloat, loads prefs, shows each dot
     * according to its flag, then binds the clicks.
     */
    public final void setupRedDots() {
        goneFloat = panelLayout.findViewById(MResource.getIdByName(context, "id", "gone_float"));
        redActivityDot = panelLayout.findViewById(MResource.getIdByName(context, "id", "red_activity"));
        redSettingDot = panelLayout.findViewById(MResource.getIdByName(context, "id", "red_setting"));
        redMessageDot = panelLayout.findViewById(MResource.getIdByName(context, "id", "red_message"));
        redGiftDot = panelLayout.findViewById(MResource.getIdByName(context, "id", "red_gift"));
        redCouponDot = panelLayout.findViewById(MResource.getIdByName(context, "id", "red_coupon"));
        redKefuDot = panelLayout.findViewById(MResource.getIdByName(context, "id", "red_kefu"));

        prefs = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);

        // Flags default to true, so on a fresh install every dot is visible until its entry is
        // opened once and the flag is saved as false.
        if (prefs.getBoolean("red_kefu", true)) {
            redKefuDot.setVisibility(View.VISIBLE);
        } else {
            redKefuDot.setVisibility(View.GONE);
        }
        if (prefs.getBoolean("red_activity", true)) {
            redActivityDot.setVisibility(View.VISIBLE);
        } else {
            redActivityDot.setVisibility(View.GONE);
        }
        if (prefs.getBoolean("red_setting", true)) {
            redSettingDot.setVisibility(View.VISIBLE);
        } else {
            redSettingDot.setVisibility(View.GONE);
        }
        if (prefs.getBoolean("red_gift", true)) {
            redGiftDot.setVisibility(View.VISIBLE);
        } else {
            redGiftDot.setVisibility(View.GONE);
        }
        if (prefs.getBoolean("red_coupon", true)) {
            redCouponDot.setVisibility(View.VISIBLE);
        } else {
            redCouponDot.setVisibility(View.GONE);
        }
        // Kept last because bindViews uses goneFloat, which is assigned above.
        bindViews();
    }

    /**
     * With no saved id the stored value defaults to 0. For example, if the server's last id is 12
     * and 10 is stored, the dot shows; after the message view saves 12, the dot stays hidden until
     * an id above 12 arrives.
     */
    public final void updateMessageDot() {
        if (result.getC().getOther().getLast_new_id() > prefs.getInt("red_message1", 0)) {
            redMessageDot.setVisibility(View.VISIBLE);
        } else {
            redMessageDot.setVisibility(View.GONE);
        }
    }

    /**
     * These static helpers only read or write a field of the given instance, or forward a call to
     * it. The anonymous listeners and the AsyncTask reach the panel through them.
     */
    public static Context getContext(HomeSidePanel instance) {
        return instance.context;
    }

    public static MainfragmentResult setResult(HomeSidePanel instance, MainfragmentResult result) {
        instance.result = result;
        return result;
    }

    public static void setupRedDots(HomeSidePanel instance) {
        instance.setupRedDots();
    }

    public static boolean setFirstLoad(HomeSidePanel instance, boolean firstLoad) {
        instance.firstLoad = firstLoad;
        return firstLoad;
    }

    public static boolean isFirstLoad(HomeSidePanel instance) {
        return instance.firstLoad;
    }

    public static MainfragmentResult getResult(HomeSidePanel instance) {
        return instance.result;
    }

    public static void updateMessageDot(HomeSidePanel instance) {
        instance.updateMessageDot();
    }

    public static TextView getUserName(HomeSidePanel instance) {
        return instance.userName;
    }

    public static TextView getUserDjq(HomeSidePanel instance) {
        return instance.userDjq;
    }

    public static TextView getUserPtb(HomeSidePanel instance) {
        return instance.userPtb;
    }

    public static ImageView getUserIcon(HomeSidePanel instance) {
        return instance.userIcon;
    }

    public static ImageView getPtbRefer(HomeSidePanel instance) {
        return instance.ptbRefer;
    }

    public static ImageView getQuickOpenClose(HomeSidePanel instance) {
        return instance.quickOpenClose;
    }

}
