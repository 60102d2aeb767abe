/*
 * Keeps at most one 48dp icon in the top-left corner, tracked in the static floatView; show does
 * nothing while one is attached. Tapping the icon removes it and opens the side panel with a
 * callback. Whatever the refresh flag, that callback shows the icon again, but only while
 * ValnonorSDKAppService reports both a login and that the icon should be shown. show and hideFloat
 * keep floatView null exactly when no icon is attached, which is what show's early return and
 * hideFloat's guard rely on. All state is static, so every caller shares the one icon and the one
 * window manager.
 */
package com.valnonor.sdk.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.HamePageMessage;
import com.valnonor.sdk.domain.OnLogoutListener;
import com.valnonor.sdk.sideview.HomeSidePanel;
import com.valnonor.sdk.util.MResource;

/**
 * The float icon: a tap opens the side panel, the icon hides while the panel is open and comes
 * back when the panel reports.
 */
public class FloatWindow {

    public static OnLogoutListener logoutListener;
    public static ImageView floatView;
    /**
     * Set by show and reused by hideFloat to remove the icon, so hideFloat only has something to
     * remove after show has run.
     */
    public static WindowManager windowManager;

    public static void show(final Context context) {
        // Guard that keeps a second icon from being added on top of the first.
        if (floatView != null) {
            return;
        }
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Scales dp to pixels: at density 3.0 the icon is 48 * 3 = 144 px square.
        float density = context.getResources().getDisplayMetrics().density;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        params.format = PixelFormat.RGBA_8888;
        // NOT_TOUCH_MODAL lets touches outside the icon reach the windows behind it. NOT_FOCUSABLE
        // keeps key input and the soft keyboard with the window underneath.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // No x or y is set, so the icon sits at the very top-left corner.
        params.gravity = Gravity.START | Gravity.TOP;
        params.width = params.height = (int) (48 * density);
        floatView = new ImageView(context);
        floatView.setImageResource(MResource.getIdByName(context, "drawable", "valnonor_float"));
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding first nulls floatView, so the panel's callback can later pass show's
                // guard and add a new icon.
                hideFloat();
                HomeSidePanel.create(context, new HamePageMessage() {
                    @Override
                    public void sendMessage(boolean refresh) {
                        // Both flags must be true. If the user logged out or turned the icon off
                        // while the panel was open, the icon stays gone.
                        if (ValnonorSDKAppService.isLogin && ValnonorSDKAppService.isFloatShown) {
                            show(context);
                        }
                    }
                });
            }
        });
        windowManager.addView(floatView, params);
    }

    public static void hideFloat() {
        if (floatView != null) {
            windowManager.removeView(floatView);
            // Clearing the reference is what lets the next show build a new icon.
            floatView = null;
        }
    }

    public static boolean isPanelShown() {
        // Counts the panel as shown only when an instance exists and its layout is attached to a
        // parent.
        return HomeSidePanel.instance != null && HomeSidePanel.panelLayout != null && HomeSidePanel.panelLayout.getParent() != null;
    }

    /**
     * Closes the side panel, if it is up, and the icon.
     */
    public static void switchAccount() {
        // Dismiss is called only when the panel is attached. The icon is removed below in either
        // case.
        if (isPanelShown()) {
            HomeSidePanel.dismiss();
        }
        hideFloat();
    }
}
