/*
 * Builds a side-panel view for unbinding the user's phone with an SMS code. The constructor
 * inflates the layout into the static rootView and wires back and close, then initViews wires the
 * code and submit buttons. Requesting a code runs SendCodeTask, which starts a one-minute
 * countdown on success. Submitting calls unbindPhone with the typed code and, on success, pushes a
 * window built by FloatWindowHelper whose callback refreshes the caller and steps back out of this
 * view.
 */
package com.valnonor.sdk.sideview;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.ABCResult;
import com.valnonor.sdk.domain.HamePageMessage;
import com.valnonor.sdk.domain.MainfragmentResult;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.floatwindow.FloatWindowHelper;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.ButtonCountDownTimer;
import com.valnonor.sdk.util.MResource;

import org.json.JSONException;
import org.json.JSONObject;

public class UnbindWindow implements View.OnClickListener {

	public static UnbindWindow instance;
	/**
	 * Shared by all instances and reassigned by each constructor; initViews reads it.
	 */
	public static LinearLayout rootView;
	public Context context;
	public LayoutInflater inflater;
	public TextView closeButton;
	public ImageView backButton;
	public HamePageMessage message;
	public Button codeButton;
	public EditText codeInput;

	public TextView submitButton;
	public MainfragmentResult.CBean.UinfoBean userInfo;

	public UnbindWindow(Context context, MainfragmentResult.CBean.UinfoBean userInfo,
			HamePageMessage message) {
		this.context = context;
		this.message = message;
		this.userInfo = userInfo;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = (LinearLayout) inflater.inflate(
				MResource.getIdByName(this.context, "layout", "window_unbind"), null);
		closeButton = rootView.findViewById(MResource.getIdByName(
				this.context, "id", "close"));
		closeButton.setOnClickListener(this);
		backButton = rootView.findViewById(MResource.getIdByName(this.context,
				"id", "back"));
		backButton.setOnClickListener(this);

		// Runs after rootView is set, as initViews finds views through it.
		initViews();
	}

	// Always builds a fresh window, dropping any previously created one.
	public static LinearLayout create(Context context, MainfragmentResult.CBean.UinfoBean userInfo,
			HamePageMessage message) {
		// Both branches end in a new UnbindWindow; the else only clears the old static references
		// first.
		if (rootView == null) {
			instance = new UnbindWindow(context, userInfo, message);
		} else {
			instance = null;
			rootView = null;

			instance = new UnbindWindow(context, userInfo, message);
		}
		return rootView;
	}

	public final void initViews() {
		codeInput = rootView.findViewById(MResource.getIdByName(context,
				"id", "yzm_et"));
		codeButton = rootView.findViewById(MResource.getIdByName(context,
				"id", "btn_get_identifycode"));
		codeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A fresh task per tap, since an AsyncTask instance can run only once.
				new SendCodeTask().execute();
			}
		});

		submitButton = rootView.findViewById(MResource.getIdByName(
				context, "id", "sumbit"));
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only an empty field is rejected; whitespace or a code of any length still
				// reaches the server.
				if (codeInput.getText().toString().equals("")) {
					Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show();
					return;
				}
				submitVerify();
			}
		});
	}

	public final void submitVerify() {
		// Read on the main thread before the task starts, and captured so the background call and
		// the success callback use the same code.
		final String code = codeInput.getText().toString();
		new AsyncTask<Void, Void, ABCResult>() {
			@Override
			public ABCResult doInBackground(Void... voids) {
				return ApiClient.getInstance(context).unbindPhone(
						userInfo.getPhone2(), code);
			}

			@Override
			public void onPostExecute(ABCResult result) {
				// A null result shows nothing; otherwise the server text from getB is shown
				// whether or not the unbind succeeded.
				if (result != null) {
					if (result.getA().equals("1")) {
						HomeSidePanel.addView(FloatWindowHelper.buildWindow(
								context, userInfo, code,
								new HamePageMessage() {
									@Override
									public void sendMessage(boolean refresh) {
										message.sendMessage(true);
										backButton.performClick();
									}
								}));
					}
					Toast.makeText(context, result.getB(), Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();

	}

	@Override
	public void onClick(View view) {
		if (backButton.getId() == view.getId()) {
			HomeSidePanel.popView();
		}
		if (closeButton.getId() == view.getId()) {
			HomeSidePanel.dismissAndNotify();
		}
	}

	/**
	 * Sends the phone number under b, the token under z and a fixed c of "1".
	 */
	public class SendCodeTask extends AsyncTask<Void, Void, ResultCode> {
		@Override
		public ResultCode doInBackground(Void... voids) {
			JSONObject json = new JSONObject();
			try {
				json.put("b", userInfo.getPhone2());
				json.put("z", ValnonorSDKAppService.token);
				json.put("c", "1");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return ApiClient.getInstance(context).sendSmsCode(json.toString());
		}

		@Override
		public void onPostExecute(ResultCode result) {
			super.onPostExecute(result);

			Toast toast;
			if (result.code == 1) {
				// 60000 ms with a 1000 ms tick drives the code button for 60 seconds in one-second
				// steps.
				new ButtonCountDownTimer(context, codeButton, 60000L, 1000L).start();
				toast = Toast.makeText(context, "获取验证码成功,请查看手机!",
						Toast.LENGTH_SHORT);
			} else {
				String msg = result.msg;
				// Falls back to a fixed message when the server gives none.
				if (msg == null) {
					msg = "参数错误";
				}
				toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
			}
			toast.show();
		}
	}
}
