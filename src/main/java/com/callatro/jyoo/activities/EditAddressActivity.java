/*
 * Adds a delivery address or edits one passed in the intent under "EXTRA_ADDRESS". setView reads
 * that extra before the layout is set, and initView fills the fields from it, decoding the name
 * and address with Uri.decode and keeping the id. onClick validates the input, builds a
 * SaveAddressRequest with URI-encoded name and address, and sends it through cb. On success the
 * activity returns RESULT_OK and finishes. The request is stored in a field so that a retry
 * offered by showMessage resends exactly the last one.
 */
package com.callatro.jyoo.activities;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.callatro.jyoo.R;
import com.callatro.jyoo.base.BaseActivity;
import com.callatro.jyoo.networks.Response;
import com.callatro.jyoo.networks.RetrofitUtils;
import com.callatro.jyoo.networks.api.IAddress;
import com.callatro.jyoo.networks.data.ListUserAddress;
import com.callatro.jyoo.networks.data.SaveAddress;
import com.callatro.jyoo.utils.Utils;
import com.callatro.jyoo.views.LoadingView;

import retrofit.Callback;
import retrofit.RetrofitError;

public class EditAddressActivity extends BaseActivity implements View.OnClickListener{

	EditText name, phone, address;

	IAddress iAddress;
	SaveAddress.SaveAddressRequest saveAddressRequest;
	ListUserAddress.ListUserAddressResponse addressData;
	/**
	 * Keeps its default of 0 when no address extra was given, and that 0 goes into the request.
	 */
	int id;
	@Override
	public void setView() {
		iAddress = RetrofitUtils.getRestAdapterInstance(this).create(IAddress.class);
		// addressData is null when the intent has no such extra. The title, the id and the failure
		// text all depend on whether it is set.
		addressData = getIntent().getParcelableExtra("EXTRA_ADDRESS");
		setContentView(R.layout.activity_edit_address);
	}

	@Override
	public void initView() {
		super.initView();
		findViewById(R.id.ok).setOnClickListener(this);
		name = (EditText) findViewById(R.id.name);
		phone = (EditText) findViewById(R.id.phone);
		findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
		address = (EditText) findViewById(R.id.address);	
		if(addressData != null){
			setTitleName("修改地址");
			name.setText(Uri.decode(addressData.username));
			phone.setText(addressData.phone);
			address.setText(Uri.decode(addressData.address));	
			id = addressData.id;
		}else{
			setTitleName("添加地址");
		}
	}

	Callback<Response<SaveAddress.SaveAddressResponse>> cb = new Callback<Response<SaveAddress.SaveAddressResponse>>() {
		@Override
		public void success(Response<SaveAddress.SaveAddressResponse> saveAddressResponse,
				retrofit.client.Response response) {
			LoadingView.closeLoadingDialog();
			if (saveAddressResponse != null) {
				if (saveAddressResponse.flag == Response.SUCCESS) {
					setResult(RESULT_OK);
					finish();
				} else
					showMessage(saveAddressResponse.flag, saveAddressResponse.message, new Callback() {

						@Override
						public void success(Object o, retrofit.client.Response response) {
							LoadingView.showLoadingDialog(EditAddressActivity.this, "地址修改中");
							iAddress.saveAddress(saveAddressRequest, cb);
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
			// The failure text depends on whether an existing address was being edited or a new
			// one added.
			if(addressData != null)
				showError(error, "修改失败");
			else
				showError(error, "添加失败");
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok:
			String nameString = name.getText().toString().trim();
			String phoneString = phone.getText().toString().trim();
			String addr = address.getText().toString().trim();
			if (TextUtils.isEmpty(nameString)) {
				showToast("请输入姓名");
				return;
			}
			if (TextUtils.isEmpty(phoneString)) {
				showToast("请输入手机号");
				return;
			}
			if (TextUtils.isEmpty(addr)) {
				showToast("请输入地址");
				return;
			}
			// The phone format is checked only after all three fields are non-empty, so the
			// missing-field toasts take priority.
			if (!Utils.isMobileNO(phoneString)) {
				showToast("手机号不合法");
				return;
			}
			// The limit applies to the encoded length, not the visible one. Each Chinese character
			// becomes three %XX escapes of UTF-8, which is 9 characters. So 4 such characters (36)
			// pass, and 5 (45) are rejected.
			if(Uri.encode(nameString).length()>40){
				showToast("收货人字数超过长度");
				return;
			}	


			if(Uri.encode(addr).length()>200){
				showToast("地址字数超过长度");
				return;
			}

			// The name and address are sent in the same encoded form that initView decodes when it
			// prefills the fields.
			saveAddressRequest = new SaveAddress.SaveAddressRequest(id,Uri.encode(nameString),phoneString,Uri.encode(addr));

			if(saveAddressRequest.equals(addressData)){
				showToast("地址无修改");
				finish();
				return;		
			}

			LoadingView.showLoadingDialog(EditAddressActivity.this, "地址修改中");
			iAddress.saveAddress(saveAddressRequest, cb);
			
			break;
		default:
			break;
		}
	}
}
