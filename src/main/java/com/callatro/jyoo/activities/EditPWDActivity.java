/*
 * Changes the user's password. onClick checks that the old, new and repeated passwords are all
 * present and that the two new ones match. It then sends a ResetPasswordRequest with empty first
 * two arguments followed by the old and new passwords, and the result goes to cb. On success cb
 * updates a saved "PASSWORD" preference if one exists, logs in again through MyApplication and
 * finishes. old and newPassword are fields so that a retry from showMessage resends the values of
 * the last submit.
 */
package com.callatro.jyoo.activities;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.callatro.jyoo.MyApplication;
import com.callatro.jyoo.R;
import com.callatro.jyoo.base.BaseActivity;
import com.callatro.jyoo.networks.Response;
import com.callatro.jyoo.networks.RetrofitUtils;
import com.callatro.jyoo.networks.api.ILogin;
import com.callatro.jyoo.networks.data.ResetPassword;
import com.callatro.jyoo.utils.SharedPreferencesUtils;
import com.callatro.jyoo.views.LoadingView;

import retrofit.Callback;
import retrofit.RetrofitError;

public class EditPWDActivity extends BaseActivity implements View.OnClickListener{

	private EditText old_pwd, new_pwd, repeat_pwd;
	String old;
	String newPassword;
	String newPassword2;
	ILogin iLogin;
	@Override
	public void setView() {
		setContentView(R.layout.activity_editpwd);
		iLogin = RetrofitUtils.getRestAdapterInstance(this).create(ILogin.class);
	}

	@Override
	public void initView() {
		findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
		setTitleName("修改密码");
		old_pwd = (EditText) findViewById(R.id.old_pwd);
		new_pwd = (EditText) findViewById(R.id.new_pwd);
		repeat_pwd = (EditText) findViewById(R.id.repeat_pwd);
	}

	@Override
	public void setListener() {
		// Only the ok button is wired. The other fields are read when it is clicked.
		findViewById(R.id.ok).setOnClickListener(this);
	}

	Callback<Response<ResetPassword.ResetPasswordResponse>> cb = new Callback<Response<ResetPassword.ResetPasswordResponse>>() {
		@Override
		public void success(Response<ResetPassword.ResetPasswordResponse> resetPasswordResponse,
				retrofit.client.Response response) {

			LoadingView.closeLoadingDialog();
			if (resetPasswordResponse != null) {
				if (resetPasswordResponse.flag == Response.SUCCESS) {
					showToast("修改成功");
					// A stored login password is replaced first, so the new login below uses it.
					if (MyApplication.getInstance().sharedPreferences.contains("PASSWORD")) {
						SharedPreferencesUtils.getEditor(EditPWDActivity.this).putString("PASSWORD", newPassword);
						SharedPreferencesUtils.getEditor(EditPWDActivity.this).commit();
					}
					MyApplication.getInstance().login();
					finish();
				} else
					showMessage(resetPasswordResponse.flag, resetPasswordResponse.message, new Callback() {
						@Override
						public void success(Object o, retrofit.client.Response response) {
							// The retry sends the same blank leading arguments and stored
							// passwords as the first request.
							iLogin.resetPassword(new ResetPassword.ResetPasswordRequest("","", old, newPassword), cb);
						}

						@Override
						public void failure(RetrofitError error) {
						}
					});
			}
		}

		@Override
		public void failure(RetrofitError error) {
			LoadingView.closeLoadingDialog();
			showError(error);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok:
			// Passwords are not trimmed, so leading or trailing spaces are part of the value and
			// count in the match check.
			old = old_pwd.getText().toString();
			newPassword = new_pwd.getText().toString();
			newPassword2 = repeat_pwd.getText().toString();
			if (TextUtils.isEmpty(old)) {
				showToast("请输入旧密码");
				return;
			} else if (TextUtils.isEmpty(newPassword)) {
				showToast("请输入新密码");
				return;
			} else if (TextUtils.isEmpty(newPassword2)) {
				showToast("请输入确认密码");
				return;
			} else if (!newPassword.equals(newPassword2)) {
				showToast("两次密码输入不一致");
				return;
			}
			LoadingView.showLoadingDialog(EditPWDActivity.this, "密码修改中");
			iLogin.resetPassword(new ResetPassword.ResetPasswordRequest("","", old, newPassword), cb);
			break;

		default:
			break;
		}
	}
}
