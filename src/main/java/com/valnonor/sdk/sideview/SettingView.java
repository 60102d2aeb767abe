/*
 * Settings page of the side panel: shows the bound phone from the account info it is given, and
 * pushes the unbind or trumpet window onto the panel when those buttons are tapped. Both windows
 * get the same reload callback. When either reports a change, reload refetches the home data in
 * the background, redraws the phone line and passes the result to the open HomeSidePanel through
 * setResult. userInfo always holds what is on screen, and it is what the unbind window receives.
 */
package com.valnonor.sdk.sideview;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnonor.sdk.domain.HamePageMessage;
import com.valnonor.sdk.domain.MainfragmentResult;
import com.valnonor.sdk.util.ApiClient;

/**
 * Account settings: shows the bound phone and opens the unbind and trumpet pages; reloads the
 * account when a page reports a change, for this page and for the panel that builds the next one.
 */
public class SettingView extends SidePage {

    public MainfragmentResult.CBean.UinfoBean userInfo;
    public TextView phoneText;
    public View unbindButton;
    public View trumpetButton;

    public SettingView(Context context, MainfragmentResult.CBean.UinfoBean userInfo) {
        super(context, "window_setting");
        phoneText = (TextView) find("phone");
        unbindButton = find("unbind");
        unbindButton.setOnClickListener(this);
        trumpetButton = find("trumpet");
        trumpetButton.setOnClickListener(this);
        show(userInfo);
    }

    public static LinearLayout create(Context context, MainfragmentResult.CBean.UinfoBean userInfo) {
        return new SettingView(context, userInfo).rootView;
    }

    public void show(MainfragmentResult.CBean.UinfoBean userInfo) {
        this.userInfo = userInfo;
        // An empty or null phone2 shows 未绑定; for example, phone2 "13800000001" shows 绑定手机:
        // 13800000001.
        phoneText.setText("绑定手机: " + (userInfo.getPhone2() == null || userInfo.getPhone2().equals("") ? "未绑定" : userInfo.getPhone2()));
    }

    private final HamePageMessage reload = new HamePageMessage() {
        @Override
        public void sendMessage(boolean refresh) {
            // A false report means nothing changed, so no request is made.
            if (!refresh) {
                return;
            }
            new AsyncTask<Void, Void, MainfragmentResult>() {
                @Override
                protected MainfragmentResult doInBackground(Void... voids) {
                    return ApiClient.getInstance(context).getMainfragmentResult();
                }

                @Override
                protected void onPostExecute(MainfragmentResult result) {
                    // Only an answer whose a is "1" updates anything; a failed call (null) leaves
                    // the page as it was.
                    if (result != null && result.getA().equals("1")) {
                        show(result.getC().getUinfo());
                        if (HomeSidePanel.instance != null) {
                            HomeSidePanel.setResult(HomeSidePanel.instance, result);
                        }
                    }
                }
            }.execute();
        }
    };

    @Override
    public void onClick(View v) {
        // Handles back and close first.
        super.onClick(v);
        if (v == unbindButton) {
            HomeSidePanel.addView(UnbindWindow.create(context, userInfo, reload));
        }
        if (v == trumpetButton) {
            HomeSidePanel.addView(TrumpetWindow.create(context, reload));
        }
    }
}
