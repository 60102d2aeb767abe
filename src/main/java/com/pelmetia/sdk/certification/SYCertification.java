/*
 * Shows a real-name check after login. startCertification posts the signed token to the query
 * address. Only when the answer has code 200 and data.verified is false does it open a
 * non-cancelable dialog asking for a name and an ID number. Submitting posts those values with the
 * token, and a code-200 answer closes the dialog. At most one dialog is held in a shared field,
 * and stopCertification both dismisses and forgets it. Because HttpUtils.doPost delivers its
 * callbacks on the main thread, the handlers can touch views and show toasts directly.
 */
package com.pelmetia.sdk.certification;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.pelmetia.sdk.R;
import com.pelmetia.sdk.core.SDKConfing;
import com.pelmetia.sdk.core.http.HttpCallBack;
import com.pelmetia.sdk.core.http.HttpUtils;
import com.pelmetia.sdk.core.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Real-name certification after login: asks the Pelmetia server whether the token's account is
 * verified and, if not, shows the certification dialog.
 */
public class SYCertification {

    private static final String TAG = "SYCertification";
    private static SYCertification instance;
    /**
     * The dialog currently open, or null. showDialog replaces it and stopCertification clears it.
     */
    private Dialog dialog;

    public static synchronized SYCertification getInstance() {
        if (instance == null) {
            instance = new SYCertification();
        }
        return instance;
    }

    /**
     * @param force true keeps the dialog open until the account is verified
     */
    public void startCertification(final Activity activity, final String token, final boolean force) {
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        // The map is signed with the app key before it is posted, and the "certification" tag is
        // used only in log output.
        HttpUtils.doPost(SDKConfing.CERTIFICATION_QUERY, HttpUtils.getRequestParamString(map, "certification"), new HttpCallBack() {
            @Override
            public void doFailure(String error, int code) {
                // A failed query is only logged, so no dialog appears and the player carries on.
                LogUtils.e(TAG, "query_" + error);
            }

            @Override
            public void doSucess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // If code is not 200, data is never read, thanks to the short-circuit. If data
                    // exists but has no "verified", optBoolean yields false and the dialog opens.
                    // If data itself is missing, getJSONObject throws and the error is caught and
                    // logged below.
                    if (json.optInt("code") == 200 && !json.getJSONObject("data").optBoolean("verified")) {
                        showDialog(activity, token, force);
                    }
                } catch (JSONException e) {
                    LogUtils.e(TAG, "query数据解析错误", e);
                }
            }
        }, "certification");
    }

    private void showDialog(final Activity activity, final String token, final boolean force) {
        // Any earlier dialog is closed first so that two never stack.
        stopCertification(activity);
        dialog = new Dialog(activity, R.style.SYCustomDialog);
        dialog.setContentView(R.layout.sy_dialog_certification);
        // Back and outside taps do not close the dialog. Only the detach button, when force is
        // false, or a successful submit does.
        dialog.setCancelable(false);
        final EditText name = dialog.findViewById(R.id.sy_certification_name);
        final EditText number = dialog.findViewById(R.id.sy_certification_number);
        dialog.findViewById(R.id.sy_certification_detach).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!force) {
                    stopCertification(activity);
                }
            }
        });
        dialog.findViewById(R.id.sy_certification_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is trimmed, so a value of only spaces counts as empty. The name is checked
                // before the number, and only the first missing one is reported.
                if (name.getText().toString().trim().equals("")) {
                    Toast.makeText(activity, "请输入真实姓名", Toast.LENGTH_SHORT).show();
                } else if (number.getText().toString().trim().equals("")) {
                    Toast.makeText(activity, "请输入身份证号码", Toast.LENGTH_SHORT).show();
                } else {
                    submit(activity, token, name.getText().toString().trim(), number.getText().toString().trim());
                }
            }
        });
        dialog.show();
    }

    private void submit(final Activity activity, String token, String name, String number) {
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("name", name);
        map.put("number", number);
        HttpUtils.doPost(SDKConfing.CERTIFICATION_SUBMIT, HttpUtils.getRequestParamString(map, "certification"), new HttpCallBack() {
            @Override
            public void doFailure(String error, int code) {
                // The dialog stays open on failure, so the player can submit again.
                Toast.makeText(activity, "认证失败,请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void doSucess(String result) {
                JSONObject json;
                try {
                    json = new JSONObject(result);
                } catch (JSONException e) {
                    // An unparseable body is handled as a failure with code 0 and shows the same
                    // toast.
                    doFailure(e.getMessage(), 0);
                    return;
                }
                // Any code other than 200 shows the server's "info" text and leaves the dialog
                // open.
                if (json.optInt("code") == 200) {
                    stopCertification(activity);
                    Toast.makeText(activity, "实名认证成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, json.optString("info"), Toast.LENGTH_SHORT).show();
                }
            }
        }, "certification");
    }

    public void stopCertification(Activity activity) {
        // Works with no dialog at all, and the field is cleared even when the dialog was already
        // closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
