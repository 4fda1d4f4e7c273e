/*
 * Shows whether card payment is open and offers open, reset-password and close actions. setData
 * creates the ICard and ILogin services and picks one of two layouts from
 * MyApplication.isOpenCardPay, showing the app's memcode as the card number. Closing calls
 * cardpayclose. If that succeeds, the screen logs in again with the name and password stored in
 * shared preferences. loginCallback then saves the returned user, marks the app as logged in and
 * finishes the screen.
 */
package com.callatro.jyoo.activities;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callatro.jyoo.MyApplication;
import com.callatro.jyoo.R;
import com.callatro.jyoo.base.BaseActivity;
import com.callatro.jyoo.networks.Request;
import com.callatro.jyoo.networks.Response;
import com.callatro.jyoo.networks.RetrofitUtils;
import com.callatro.jyoo.networks.api.ICard;
import com.callatro.jyoo.networks.api.ILogin;
import com.callatro.jyoo.networks.data.Login.LoginRequest;
import com.callatro.jyoo.networks.data.Login.LoginResponse;
import com.callatro.jyoo.utils.SharedPreferencesUtils;
import com.callatro.jyoo.views.LoadingView;

import retrofit.Callback;
import retrofit.RetrofitError;

public class CardManageActivity extends BaseActivity implements
		OnClickListener {

	private TextView stateText;
	private TextView cardNumText;
	private TextView openButton;
	private TextView resetPasswordButton;
	private TextView closeButton;
	private LinearLayout notOpenLayout;
	private LinearLayout openLayout;
	private ICard iCard;
	ILogin iLogin;

	@Override
	public void setView() {
		setContentView(R.layout.activity_card_manage);
	}

	@Override
	public void initView() {
		super.initView();
		setTitleName("卡支付");
		stateText = findView(R.id.stateText);
		cardNumText = findView(R.id.cardNumText);
		openButton = findView(R.id.openButton);
		resetPasswordButton = findView(R.id.resetPasswordButton);
		closeButton = findView(R.id.closeButton);

		notOpenLayout = findView(R.id.notOpenLayout);
		openLayout = findView(R.id.openLayout);
	}

	@Override
	public void setData() {
		super.setData();
		iCard = RetrofitUtils.getRestAdapterInstance(this).create(ICard.class);
		iLogin = RetrofitUtils.getRestAdapterInstance(this).create(
				ILogin.class);
		// The flag is read only here; after a close the screen finishes rather than re-reading it.
		if (MyApplication.isOpenCardPay) {
			openLayout.setVisibility(View.VISIBLE);
			notOpenLayout.setVisibility(View.GONE);
			cardNumText.setText("卡号：" + MyApplication.getInstance().getMemcode());
			stateText.setText("状态：开通");
		} else {
			openLayout.setVisibility(View.GONE);
			notOpenLayout.setVisibility(View.VISIBLE);
			stateText.setText("状态：未开通");
		}

	}

	@Override
	public void setListener() {
		super.setListener();
		openButton.setOnClickListener(this);
		resetPasswordButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.openButton:
				// finish() removes this screen from the back stack, so pressing back from the
				// open-card screen does not return here.
				startActivity(new Intent(this, OpenCardActivity.class));
				finish();
				break;
			case R.id.resetPasswordButton:
				startActivity(new Intent(this, ResetPayPasswordActivity.class));
				break;
			case R.id.closeButton:
				closePay();
				break;
			default:
				break;
		}
	}

	public void closePay() {
		LoadingView.showMyLoadingDialog(this, "", null);
		iCard.cardpayclose(new Request(), closeCallback);
	}

	Callback<Response<Object>> closeCallback = new Callback<Response<Object>>() {

		@Override
		public void success(Response<Object> objectResponse,
				retrofit.client.Response response) {
			LoadingView.closeLoadingDialog();
			if (objectResponse == null) {
				return;
			}
			// Any non-success flag goes to showMessage, whose retry resends cardpayclose with this
			// same callback.
			if (Response.SUCCESS != objectResponse.flag) {
				showMessage(objectResponse.flag, objectResponse.message,
						new Callback() {

							@Override
							public void failure(RetrofitError error) {
							}

							@Override
							public void success(
									Object o,
									retrofit.client.Response response) {
								LoadingView.showLoadingDialog(CardManageActivity.this, "");
								iCard.cardpayclose(new Request(), closeCallback);
							}
						});
			} else {
				showToast("卡支付关闭成功");
				LoadingView.showLoadingDialog(CardManageActivity.this, "");
				// The re-login result goes to loginCallback, which saves the user and finishes
				// this screen only when the login succeeds.
				iLogin.login(new LoginRequest(SharedPreferencesUtils.getSharedPreferences(getApplicationContext()).getString("LOGINNAME", ""), SharedPreferencesUtils.getSharedPreferences(getApplicationContext()).getString("PASSWORD", "")),
						loginCallback);
			}

		}

		@Override
		public void failure(RetrofitError error) {
			LoadingView.closeLoadingDialog();
			showToast("卡支付关闭失败");
		}
	};


	Callback<Response<LoginResponse>> loginCallback = new Callback<Response<LoginResponse>>() {

		@Override
		public void success(Response<LoginResponse> loginResponseResponse,
							retrofit.client.Response response) {
			LoadingView.closeLoadingDialog();
			if (loginResponseResponse != null) {
				// A user is saved only when the flag is a success and data is non-null; otherwise
				// the message is shown and the screen stays open with the dialog closed.
				if (loginResponseResponse.flag == Response.SUCCESS && loginResponseResponse.data != null) {
					MyApplication.isLogin = true;
					SharedPreferencesUtils.saveUserData(loginResponseResponse.data);
					MyApplication.getInstance().setUser(
							loginResponseResponse.data);
					finish();
				} else {

					showMessage(loginResponseResponse.flag, loginResponseResponse.message);
				}
			}
		}

		@Override
		public void failure(RetrofitError error) {
			LoadingView.closeLoadingDialog();
			showError(error, "登录失败");
		}

	};
}
