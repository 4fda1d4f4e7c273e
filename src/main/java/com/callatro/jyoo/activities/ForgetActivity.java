/*
 * A password-reset screen that reuses the registration layout. The user asks for a verification
 * code for a phone number, then submits the phone, the code and the new password typed twice.
 * Sending a code starts a 120-second countdown that keeps the send button disabled, and the code
 * callback stops that countdown early on failure. Submitting runs its checks in order and stops at
 * the first one that fails, showing a toast. When all checks pass, it calls the reset endpoint
 * and, on success, returns RESULT_OK with the phone number under "NAME".
 */
package com.callatro.jyoo.activities;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.callatro.jyoo.R;
import com.callatro.jyoo.base.BaseActivity;
import com.callatro.jyoo.networks.Response;
import com.callatro.jyoo.networks.RetrofitUtils;
import com.callatro.jyoo.networks.api.ILogin;
import com.callatro.jyoo.networks.data.CheckCode;
import com.callatro.jyoo.networks.data.ForgetPassword;
import com.callatro.jyoo.utils.Utils;
import com.callatro.jyoo.views.LoadingView;

import retrofit.RetrofitError;

public class ForgetActivity extends BaseActivity {

	EditText phone;
	EditText yzm;
	EditText pwd1;
	EditText pwd2;
	TextView resend;
	private TextView commit;
	String phoneString;
	ILogin iLogin;
	private MyCount mc;
	/**
	 * Format pattern whose single %d is filled by onTick with the whole seconds left.
	 */
	private String resend_s = "重新发送( %d )";

	@Override
	public void setView() {
		setContentView(R.layout.activity_register);
		// Created here because both click listeners and both callbacks call through this instance.
		iLogin = RetrofitUtils.getRestAdapterInstance(this).create(
				ILogin.class);

	}

	@Override
	public void initView() {
		super.initView();
		setTitleName("重新设置密码");
		findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
		commit = (TextView) findViewById(R.id.register);
		phone = (EditText) findViewById(R.id.phone);
		yzm = (EditText) findViewById(R.id.yzm);
		pwd1 = (EditText) findViewById(R.id.pwd);
		pwd2 = (EditText) findViewById(R.id.pwd_repeat);
		resend = (TextView) findViewById(R.id.yzm_send);
	}

	@Override
	public void setListener() {
		super.setListener();
		resend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String yzmphone = phone.getText().toString();
				if (TextUtils.isEmpty(yzmphone)) {
					showToast("请输入手机号");
				} else {
					if (!Utils.isMobileNO(yzmphone)) {
						showToast("请输入正确的手机号");
					} else {

						if (!Utils.isConnected()) {
							showToast("请确认您的网络");
							return;
						}
						// Disabled before the request goes out so repeated taps during the
						// countdown cannot send more code requests.
						resend.setEnabled(false);
						// 120000 ms at a 1000 ms interval ticks about once a second and re-enables
						// the button through onFinish after two minutes.
						mc = new MyCount(120000, 1000);
						mc.start();
						iLogin.getCheckCode(new CheckCode.CheckCodeRequest(yzmphone),
								cbyzm);
					}
				}

			}
		});

		findViewById(R.id.register).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				phoneString = phone.getText().toString();
				String yzmString = yzm.getText().toString();
				String pwdString = pwd1.getText().toString();
				String pwdString1 = pwd2.getText().toString();

				if (TextUtils.isEmpty(phoneString)) {
					showToast("请输入手机号");
				} else {
					if (!Utils.isMobileNO(phoneString)) {
						showToast("请输入正确的手机号");
					} else {
						if (TextUtils.isEmpty(yzmString)) {
							showToast("请输入验证码");
						} else {
							if (TextUtils.isEmpty(pwdString)) {
								showToast("请输入密码");
							} else {
								if (TextUtils.isEmpty(pwdString1)) {
									showToast("请输入确认密码");
								} else {
									if (!pwdString.equals(pwdString1)) {
										showToast("请确认两次密码是否一致");
									} else {
										// Both entries are already known to be equal here, so this
										// rejects any password that fails the Utils.isPwd rule.
										if (!Utils.isPwd(pwdString)|| !Utils.isPwd(pwdString1)) {
											showToast("请确认密码是否符合要求");

										}else{
											if (!Utils.checkPWD(pwdString)) {
												showToast("密码中有非法字符，请重新输入");
												return;
											}
											
											if (!Utils.isConnected()) {
												showToast("请确认您的网络");
												return;
											}
											LoadingView.showLoadingDialog(ForgetActivity.this, "重置密码中");
											// pwdString1 is sent, which at this point equals
											// pwdString.
											iLogin.forgetPassword(
													new ForgetPassword.ForgetPasswordRequest(
															phoneString,
															yzmString,
															pwdString1), cb);
										}
										
									}

								}
							}
						}
					}
				}

			}
		});
	}

	/**
	 * mc is assigned before getCheckCode is called, so both branches can use it without a null
	 * check.
	 */
	retrofit.Callback<Response<CheckCode.CheckCodeResponse>> cbyzm = new retrofit.Callback<Response<CheckCode.CheckCodeResponse>>() {
		@Override
		public void success(Response<CheckCode.CheckCodeResponse> checkCodeResponse,
				retrofit.client.Response response) {
			if (checkCodeResponse != null
					&& Response.SUCCESS == checkCodeResponse.flag) {
			} else {
				showToast("验证码发送失败，请重试");
				// cancel stops further ticks, and calling onFinish directly re-enables the button
				// and restores its label at once instead of waiting out the countdown.
				mc.cancel();
				mc.onFinish();
			}
		}

		@Override
		public void failure(RetrofitError error) {
			mc.cancel();
			mc.onFinish();
			showError(error, "验证码发送失败，请重试");
		}
	};

	class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			resend.setEnabled(true);
			resend.setText("发送验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 95400 ms left shows 95.
			resend.setText(String.format(resend_s,
					(int) (millisUntilFinished / 1000)));
		}

	}

	retrofit.Callback<Response<String>> cb = new retrofit.Callback<Response<String>>() {
		@Override
		public void success(Response<String> resetPasswordResponse, retrofit.client.Response response) {
			// Closed before the flag is checked so the loading dialog goes away whatever the
			// server returned.
			LoadingView.closeLoadingDialog();
			if (resetPasswordResponse != null) {
				
				if(resetPasswordResponse.flag==Response.SUCCESS){
					showToast("修改成功");
					// phoneString holds the number read at submit time, not any later edit.
					setResult(RESULT_OK, new Intent().putExtra("NAME",phoneString));
					finish();
				}else{
					showToast("重置失败");
				}
			} else {
				showToast("重置失败");
			}
		}

		@Override
		public void failure(RetrofitError error) {
			LoadingView.closeLoadingDialog();
			showError(error, "重置失败");
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so no tick or finish touches views after destruction; mc stays null
		// if no code was ever requested.
		if (mc != null)
			mc.cancel();
	}
}
