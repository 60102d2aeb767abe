/*
 * Shows a password reset form as its own window added through WindowManager, with phone,
 * verification code and new password fields. show removes any existing instance before building a
 * new one, and the constructor must create the window before bindViews, because binding looks up
 * views in the static rootView that createWindow sets. The get-code button runs SendCodeTask,
 * which starts a 60-second countdown on success; submit checks for empty fields and then runs
 * resetPassword. Customer service views are stacked as extra windows over the root and tracked in
 * addedViews, so the static dismiss and removeLastView, which act on the current instance, can
 * remove them.
 */
package com.valnonor.sdk.sideview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.ABCResult;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.ButtonCountDownTimer;
import com.valnonor.sdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordWindow implements View.OnClickListener {
    /**
     * 单例
     */
    public static ForgetPasswordWindow instance;

    /**
     * 窗口管理者
     */
    public static WindowManager windowManager;
    /**
     * 窗口布局参数
     */
    public static LayoutParams layoutParams;
    /**
     * 布局界面
     */
    public static LinearLayout rootView;
    public LayoutInflater inflater;
    /**
     * Overlay windows in the order they were added: removeLastView takes from the end and dismiss
     * removes all of them.
     */
    public List<LinearLayout> addedViews = new ArrayList<>();

    public Context context;

    //视图
    public EditText phoneInput;
    public EditText codeInput;
    public EditText newPasswordInput;
    public Button getCodeButton;
    public TextView submitButton;


    //单例
    public static ForgetPasswordWindow show(Context context) {
        // Tears down the previous root and overlays before the new root is added.
        if (instance != null) {
            dismiss();
        }
        instance = new ForgetPasswordWindow(context);
        return instance;
    }

    public ForgetPasswordWindow(Context context) {
        this.context = context;
        createWindow();
        bindViews();
    }

    /**
     *  获取验证码
     */

    public class SendCodeTask extends AsyncTask<Void, Void, ResultCode> {

        /**
         * Read when the task is constructed on the main thread, before doInBackground runs on the
         * worker; onClick only constructs it when the phone is non-empty.
         */
        public final String phone = phoneInput.getText().toString();

        @Override
        public ResultCode doInBackground(Void... params) {
            JSONObject json = new JSONObject();
            try {
                json.put("b", phone);
                json.put("z", ValnonorSDKAppService.appId);
                json.put("c", "5");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The request is the JSON string built above, with the phone under "b", the app id
            // under "z" and "c" fixed at "5".
            return ApiClient.getInstance(context).getVerificationCode(json.toString());
        }

        @Override
        public void onPostExecute(ResultCode result) {
            super.onPostExecute(result);
            // Code 1 starts a countdown on the get-code button lasting 60000 ms with 1000 ms
            // ticks; otherwise the server message is shown, or a fallback text when it is null.
            if (result.code == 1) {
                new ButtonCountDownTimer(context, getCodeButton, 60 * 1000, 1000).start();
                Toast.makeText(context, "获取验证码成功,请查看手机!", Toast.LENGTH_SHORT).show();
            } else {
                if (result.msg == null) {
                    Toast.makeText(context, "参数错误", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, result.msg, Toast.LENGTH_SHORT).show();
                }
            }


        }
    }

    /**
     * 重置密码
     */
    public final void resetPassword() {
        // The fields are read on the main thread before the task starts, so later edits don't
        // affect this request.
        final String phone = phoneInput.getText().toString();
        final String code = codeInput.getText().toString();
        final String newPassword = newPasswordInput.getText().toString();
        new AsyncTask<Void, Void, ABCResult>() {
            @Override
            public ABCResult doInBackground(Void... params) {

                return ApiClient.getInstance(context).resetPassword(phone, code, newPassword);

            }

            @Override
            public void onPostExecute(ABCResult abcResult) {
                // A null result shows nothing and leaves the window open.
                if (abcResult != null) {
                    // "1" means the reset succeeded and closes the window, if it is still shown.
                    // The server message is shown in every non-null case.
                    if (abcResult.getA().equals("1") && instance == ForgetPasswordWindow.this) {
                        ForgetPasswordWindow.dismiss();
                    }
                    Toast.makeText(context, abcResult.getB(), Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }


    /**
     * 初始化窗口
     */
    public final void createWindow() {
        // 赋值windowManager和layoutParams
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // These shared static params are reused by addOverlayView, so overlays get the same type,
        // size and centered gravity as the root.
        layoutParams = new LayoutParams();
        // 设置window type
        layoutParams.type = LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        // 设置图片格式，效果为背景透明
        layoutParams.format = PixelFormat.RGBA_8888;
        // 设置Window flag
        layoutParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.gravity = Gravity.CENTER;

        // Converts dp to pixels, e.g. density 2.0 gives 1000x560 px in landscape and 640x800 px in
        // portrait.
        float density = context.getResources().getDisplayMetrics().density;

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        // 设置窗口初始长宽
        if (ValnonorSDKAppService.isLandscape == true) {
            layoutParams.width = (int) (500 * density);
            layoutParams.height = (int) (280 * density);
        } else {
            layoutParams.width = (int) (320 * density);
            layoutParams.height = (int) (400 * density);
        }

        rootView = (LinearLayout) inflater.inflate(MResource.getIdByName(this.context, "layout", "window_forget_password"), null);
        // The window is shown as soon as it is added, before bindViews attaches any listener.
        windowManager.addView(rootView, layoutParams);
    }


    //创建窗口后调用,初始化所有控件
    public final void bindViews() {
        phoneInput = rootView.findViewById(MResource.getIdByName(context, "id", "et_phone"));
        newPasswordInput = rootView.findViewById(MResource.getIdByName(context, "id", "new_password"));
        codeInput = rootView.findViewById(MResource.getIdByName(context, "id", "yzm"));
        getCodeButton = rootView.findViewById(MResource.getIdByName(context, "id", "btn_get_identifycode"));
        // Get-code and submit share this object's onClick, which dispatches on view id.
        getCodeButton.setOnClickListener(this);
        submitButton = rootView.findViewById(MResource.getIdByName(context, "id", "sumbit"));
        submitButton.setOnClickListener(this);
        rootView.findViewById(MResource.getIdByName(context, "id", "back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForgetPasswordWindow.dismiss();
            }
        });
        rootView.findViewById(MResource.getIdByName(context, "id", "kefu")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The customer service view opens as an overlay window above the form;
                // removeLastView returns to the form.
                ForgetPasswordWindow.addOverlayView(CustomerService.createView(getContext(ForgetPasswordWindow.this)));
            }
        });
    }

    public static Context getContext(ForgetPasswordWindow forgetPasswordWindow) {
        return forgetPasswordWindow.context;
    }

    /**
     * Overlay windows are removed before the root, then the static instance is cleared. Any static
     * call after this needs a new show first.
     */
    public static void dismiss() {

        // Overlays are removed in insertion order; the list itself is not cleared, since the
        // instance is discarded right after.
        for (int i = 0; i < instance.addedViews.size(); i++) {
            windowManager.removeView(instance.addedViews.get(i));
        }
        windowManager.removeView(rootView);
        instance = null;
    }

    /**
     * 客服view ->  回到本页
     */
    public static void removeLastView() {
        // Requires a live instance with at least one overlay; the top view leaves the window
        // manager first, then the list.
        windowManager.removeView(instance.addedViews.get(instance.addedViews.size() - 1));
        instance.addedViews.remove(instance.addedViews.size() - 1);
    }

    /**
     * 用来添加客服
     *
     * @param view 需要添加在主面板中的view
     */
    public static void addOverlayView(LinearLayout view) {
        // Requires a live instance; the view is tracked before it is added, so dismiss removes it
        // along with the others.
        instance.addedViews.add(view);
        windowManager.addView(view, layoutParams);
    }

    @Override
    public void onClick(View v) {

        if (getCodeButton.getId() == v.getId()) {
            // Only checks that the phone is non-empty before requesting a code.
            if (!phoneInput.getText().toString().equals("")) {
                new SendCodeTask().execute();
            } else {
                Toast.makeText(context, "请输入手机号", Toast.LENGTH_SHORT).show();
            }
        }

        if (submitButton.getId() == v.getId()) {
            // Fields are checked in order phone, code, new password; the first empty one gets its
            // toast and resetPassword is not called.
            if (phoneInput.getText().toString().equals("")) {
                Toast.makeText(context, "请输入手机号", Toast.LENGTH_SHORT).show();
            } else if (codeInput.getText().toString().equals("")) {
                Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show();
            } else if (newPasswordInput.getText().toString().equals("")) {
                Toast.makeText(context, "请输入密码", Toast.LENGTH_SHORT).show();
            } else {
                resetPassword();
            }
        }

    }
}
