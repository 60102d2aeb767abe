/*
 * A side-panel page from the window_charge layout that buys platform coins. Submit reads the
 * amount, refuses it only when empty, and calls pay on a worker thread with the coin label and an
 * empty third argument. The result comes back on the UI thread as a toast. Success also tells this
 * page's listener true but leaves the page open. This page does not call SidePage.onClick, so back
 * and close get only the handling written here.
 */
package com.valnonor.sdk.sideview;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valnonor.sdk.domain.ABCResult;
import com.valnonor.sdk.domain.HamePageMessage;
import com.valnonor.sdk.util.ApiClient;

/**
 * Buys platform coins through billing. Back and close pop only this page and tell its own
 * listener, not the panel's.
 */
public class ChargeView extends SidePage {

    public HamePageMessage message;
    public EditText amountInput;
    public View submitButton;

    public ChargeView(Context context, HamePageMessage message) {
        super(context, "window_charge");
        this.message = message;
        amountInput = (EditText) find("amount");
        submitButton = find("sumbit");
        submitButton.setOnClickListener(this);
    }

    public static LinearLayout create(Context context, HamePageMessage message) {
        return new ChargeView(context, message).rootView;
    }

    @Override
    public void onClick(View v) {
        // With the base onClick skipped, this branch is the only handling back and close get on
        // this page.
        if (v == backButton || v == closeButton) {
            HomeSidePanel.popView();
            // False tells the caller the page closed without a change to show.
            message.sendMessage(false);
        }
        if (v == submitButton) {
            final String amount = amountInput.getText().toString().trim();
            // Any non-empty text, numeric or not, is passed to pay as typed, after trimming.
            if (amount.equals("")) {
                Toast.makeText(context, "请输入充值金额", Toast.LENGTH_SHORT).show();
                return;
            }
            new AsyncTask<Void, Void, ABCResult>() {
                @Override
                protected ABCResult doInBackground(Void... voids) {
                    return ApiClient.getInstance(context).pay(amount, "平台币", "");
                }

                @Override
                protected void onPostExecute(ABCResult result) {
                    if (result == null) {
                        Toast.makeText(context, "充值失败,稍后再试", Toast.LENGTH_SHORT).show();
                    } else if (result.getA().equals("1")) {
                        Toast.makeText(context, "充值成功", Toast.LENGTH_SHORT).show();
                        // The page stays open after success; true lets the caller refresh balances
                        // it shows.
                        message.sendMessage(true);
                    } else {
                        Toast.makeText(context, result.getB(), Toast.LENGTH_SHORT).show();
                    }
                }
            }.execute();
        }
    }
}
