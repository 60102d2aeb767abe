/*
 * Builds a confirm/cancel alert whose message is picked by kind. Only the confirm button reaches
 * the callback; cancel just closes the dialog.
 */
package com.valnonor.sdk.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.valnonor.sdk.sideview.HomeSidePanel;

/**
 * Asks before an action: kind 0 hides the float icon, kind 1 opens a page.
 */
public class ConfirmDialog extends AlertDialog {

    public ConfirmDialog(Context context, final HomeSidePanel.ConfirmCallback callback, int kind) {
        super(context);
        setTitle("提示");
        // Any kind other than 0 gets the open-page message, not only 1.
        setMessage(kind == 0 ? "隐藏后悬浮窗将不再显示,确定隐藏吗?" : "即将打开活动页面,是否继续?");
        setButton(BUTTON_POSITIVE, "确定", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Runs on the UI thread when confirm is tapped, so a null callback fails here
                // rather than in the constructor.
                callback.onConfirm();
            }
        });
        setButton(BUTTON_NEGATIVE, "取消", (OnClickListener) null);
    }
}
