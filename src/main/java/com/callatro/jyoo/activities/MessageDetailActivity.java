/*
 * Loads a single message by the id passed in EXTRA_ID and fills the title, time and content views
 * from it. The request is sent from initView after super.initView has set up back. A non-success
 * reply offers a retry that resends the same request through the same callback.
 */
package com.callatro.jyoo.activities;

import android.view.View;
import android.widget.TextView;

import com.callatro.jyoo.R;
import com.callatro.jyoo.base.BaseActivity;
import com.callatro.jyoo.networks.Response;
import com.callatro.jyoo.networks.RetrofitUtils;
import com.callatro.jyoo.networks.api.IMessage;
import com.callatro.jyoo.networks.data.MessageDetail;
import com.callatro.jyoo.views.LoadingView;

import retrofit.RetrofitError;

public class MessageDetailActivity extends BaseActivity {
	int id;
	IMessage iMessage;
	
	@Override
	public void setView() {
		setContentView(R.layout.activity_message_detail);
	}
	
	@Override
	public void initView() {
		super.initView();
		findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
		setTitleName("消息详情");
		// The result is set to OK before anything loads, so the caller gets RESULT_OK whenever
		// this screen closes, even if loading failed.
		setResult(RESULT_OK);
		// back is inherited from BaseActivity; this listener replaces whatever it had with a plain
		// finish.
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Without EXTRA_ID the id falls back to 0, and that value is still requested.
		id = getIntent().getIntExtra("EXTRA_ID", 0);
		iMessage = RetrofitUtils.getRestAdapterInstance(this).create(IMessage.class);
		LoadingView.showMyLoadingDialog(this, "",null);
		iMessage.listDtl(new MessageDetail.MessageDetailRequest(id), cb);
	}
	
	retrofit.Callback<Response<MessageDetail.Message>> cb = new retrofit.Callback<Response<MessageDetail.Message>>() {
		@Override
		public void success(final Response<MessageDetail.Message> messageResponse, retrofit.client.Response response) {
			LoadingView.closeLoadingDialog();
			if(messageResponse!=null){
				if(messageResponse.flag == Response.SUCCESS&&messageResponse.data!=null){
					MessageDetail.Message message = messageResponse.data;
					((TextView) findViewById(R.id.titleText2)).setText(message.title);
					((TextView) findViewById(R.id.timeText)).setText(message.addtime);
					((TextView) findViewById(R.id.contentText)).setText(message.content);
				}else{
					showMessage(messageResponse.flag,messageResponse.message,new retrofit.Callback() {
						@Override
						public void success(Object o, retrofit.client.Response response) {
							LoadingView.showMyLoadingDialog(MessageDetailActivity.this, "",null);
							iMessage.listDtl(new MessageDetail.MessageDetailRequest(id), cb);
						}
						@Override
						public void failure(RetrofitError error) {
						}
					});
				}
			}
		}
	
		@Override
		public void failure(RetrofitError error) {
			// Transport errors close the dialog and show the error, with no retry.
			LoadingView.closeLoadingDialog();
			showError(error);
		}
	};
}
