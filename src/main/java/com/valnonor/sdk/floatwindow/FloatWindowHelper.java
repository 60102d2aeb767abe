/*
 * Builds a side-panel page from the window_bind layout that binds a phone number in two steps. The
 * code button sends the phone with the session token to the SMS call and, on success, starts a
 * 60-second countdown on that button. The submit button sends phone and code to the bind call and,
 * on success, pops this page and reports true to the caller's listener. Both calls run in
 * AsyncTasks, so network work stays off the UI thread and results are handled back on it. Every
 * click first goes through SidePage.onClick; this page then checks which of its own buttons was
 * hit by comparing view identity.
 */
package com.valnonor.sdk.floatwindow;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.ABCResult;
import com.valnonor.sdk.domain.HamePageMessage;
import com.valnonor.sdk.domain.MainfragmentResult;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.sideview.HomeSidePanel;
import com.valnonor.sdk.sideview.SidePage;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.ButtonCountDownTimer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds a new phone after the old one was unbound: phone, SMS code, submit. Success pops this
 * window and tells the caller.
 */
public class FloatWindowHelper extends SidePage {

    /**
     * Caller's listener, told true after a successful bind so it can refresh what it shows.
     */
    public HamePageMessage message;
    public EditText phoneInput;
    public EditText codeInput;
    public Button codeButton;
    public View submitButton;

    public FloatWindowHelper(Context context, HamePageMessage message) {
        super(context, "window_bind");
        this.message = message;
        // Views are looked up by the names used in the window_bind layout, so those names must
        // match that layout.
        phoneInput = (EditText) find("phone");
        codeInput = (EditText) find("yzm_et");
        codeButton = (Button) find("btn_get_identifycode");
        // This page is the click listener for both buttons, and onClick tells them apart by
        // identity.
        codeButton.setOnClickListener(this);
        submitButton = find("sumbit");
        submitButton.setOnClickListener(this);
    }

    /**
     * @param code the SMS code the old phone was unbound with
     */
    public static LinearLayout buildWindow(Context context, MainfragmentResult.CBean.UinfoBean userInfo, String code,
                                           HamePageMessage message) {
        // Only the root view is handed out. The page object stays reachable through the click
        // listeners it registered on its own views.
        return new FloatWindowHelper(context, message).rootView;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The phone number is read once per click and used by both branches below.
        final String phone = phoneInput.getText().toString().trim();
        if (v == codeButton) {
            // Only an empty number is refused here; any other text goes to the server as typed,
            // after trimming.
            if (phone.equals("")) {
                Toast.makeText(context, "请输入手机号", Toast.LENGTH_SHORT).show();
                return;
            }
            new AsyncTask<Void, Void, ResultCode>() {
                @Override
                protected ResultCode doInBackground(Void... voids) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("b", phone);
                        json.put("z", ValnonorSDKAppService.token);
                        json.put("c", "2");
                    } catch (JSONException e) {
                        // put can declare JSONException, and doInBackground cannot throw checked
                        // exceptions, so it is rethrown unchecked.
                        throw new IllegalStateException(e);
                    }
                    return ApiClient.getInstance(context).sendSmsCode(json.toString());
                }

                @Override
                protected void onPostExecute(ResultCode result) {
                    // Code 1 means the SMS was sent. The timer runs for 60000 ms with a 1000 ms
                    // tick, which is 60 ticks.
                    if (result.code == 1) {
                        new ButtonCountDownTimer(context, codeButton, 60000L, 1000L).start();
                        Toast.makeText(context, "获取验证码成功,请查看手机!", Toast.LENGTH_SHORT).show();
                    } else {
                        // A null msg falls back to a generic parameter-error text.
                        Toast.makeText(context, result.msg == null ? "参数错误" : result.msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }.execute();
        }
        if (v == submitButton) {
            final String code = codeInput.getText().toString().trim();
            // Both phone and code are required before anything is sent.
            if (phone.equals("") || code.equals("")) {
                Toast.makeText(context, "请输入手机号和验证码", Toast.LENGTH_SHORT).show();
                return;
            }
            new AsyncTask<Void, Void, ABCResult>() {
                @Override
                protected ABCResult doInBackground(Void... voids) {
                    return ApiClient.getInstance(context).bindPhone(phone, code);
                }

                @Override
                protected void onPostExecute(ABCResult result) {
                    // A null result ends here with no toast, so the user sees nothing.
                    if (result == null) {
                        return;
                    }
                    // On success the page is popped first, then the caller is told true. The toast
                    // below shows b for success and failure alike.
                    if (result.getA().equals("1")) {
                        HomeSidePanel.popView();
                        message.sendMessage(true);
                    }
                    Toast.makeText(context, result.getB(), Toast.LENGTH_SHORT).show();
                }
            }.execute();
        }
    }
}
