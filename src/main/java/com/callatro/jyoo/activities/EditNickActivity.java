/*
 * Lets the user change their nickname. initView prefills the field with the current user name from
 * MyApplication. setListener wires the ok and delete controls and a watcher that shows the delete
 * icon only while there is text. onClick validates the name and sends a ModifyNameRequest with it
 * URI-encoded. On success cb refreshes the login through MyApplication.login() and finishes.
 * editName is a field so that a retry from showMessage resends the name from the last submit.
 */
package com.callatro.jyoo.activities;

import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.callatro.jyoo.MyApplication;
import com.callatro.jyoo.R;
import com.callatro.jyoo.base.BaseActivity;
import com.callatro.jyoo.networks.Response;
import com.callatro.jyoo.networks.RetrofitUtils;
import com.callatro.jyoo.networks.api.ILogin;
import com.callatro.jyoo.networks.data.ModifyName;
import com.callatro.jyoo.utils.Utils;
import com.callatro.jyoo.views.LoadingView;

import retrofit.Callback;
import retrofit.RetrofitError;

public class EditNickActivity extends BaseActivity implements View.OnClickListener {
	private EditText edit;
	private ImageView delete;
	private Button ok;

	ILogin iLogin;
	String editName;

	@Override
	public void setListener() {
		// ok, delete and edit are assigned only in initView, so this method relies on being called
		// after it.
		ok.setOnClickListener(this);
		delete.setOnClickListener(this);
		// A long press clears the whole field. The text watcher then hides the icon.
		delete.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				edit.setText("");
				return true;
			}
		});
		edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Keeps the delete icon in step with the content, so it is visible only while
				// there is something to delete.
				if (s.length() > 0) {
					delete.setVisibility(View.VISIBLE);
				}else
					delete.setVisibility(View.GONE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete:
			// A tap removes just the last character. For "abc" the range is 2 to 3, which leaves
			// "ab".
			String string = edit.getText().toString();
			edit.getText().delete(string.length() - 1, string.length());
			break;
		case R.id.ok:
			editName = edit.getText().toString().trim();
			if (TextUtils.isEmpty(editName)) {
				Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
			}		
			else if (!Utils.checkNAME(editName)) {
				Toast.makeText(this, "昵称中有非法字符，请重新输入", Toast.LENGTH_SHORT).show();
			}
			else if (editName.length() > 12) {
				Toast.makeText(this, "昵称不能超过12个字", Toast.LENGTH_SHORT).show();
			}
			else if (!Utils.isConnected()) {
				Toast.makeText(this, "请确认您的网络", Toast.LENGTH_SHORT).show();
			} else {
				LoadingView.showLoadingDialog(this, "正在修改昵称...");
				iLogin.modifyname(new ModifyName.ModifyNameRequest(Uri.encode(editName)), cb);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void setView() {
		setContentView(R.layout.activity_edit_nick);
		iLogin = RetrofitUtils.getRestAdapterInstance(this).create(ILogin.class);
	}

	@Override
	public void initView() {
		super.initView();
		findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
		edit = (EditText) findViewById(R.id.edit);
		delete = (ImageView) findViewById(R.id.delete);
		ok = (Button) findViewById(R.id.ok);	
		if(!TextUtils.isEmpty(MyApplication.getInstance().getUserName())){
			edit.setText(MyApplication.getInstance().getUserName());
			delete.setVisibility(View.VISIBLE);
		}
		setTitleName("修改昵称");
	}

	Callback<Response<ModifyName.ModifyNameResponse>> cb = new Callback<Response<ModifyName.ModifyNameResponse>>() {
		@Override
		public void success(Response<ModifyName.ModifyNameResponse> modifyNameResponse,
				retrofit.client.Response response) {

			LoadingView.closeLoadingDialog();
			if (modifyNameResponse != null) {
				if (modifyNameResponse.flag == Response.SUCCESS) {
					showToast("修改成功");
					MyApplication.getInstance().login();
					finish();
				} else
					showMessage(modifyNameResponse.flag, modifyNameResponse.message, new Callback() {
						@Override
						public void success(Object o, retrofit.client.Response response) {
							// The retry reuses editName from the last submit rather than the
							// current field text.
							iLogin.modifyname(new ModifyName.ModifyNameRequest(Uri.encode(editName)), cb);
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
}
