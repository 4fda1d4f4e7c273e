/*
 * Fetches one notice by the integer "ID" extra and shows its title, publish date and HTML body.
 * setView creates the INotice client, initView reads the id, and setData shows a loading dialog
 * and sends the request, so the request needs both of those steps to have run first. The shared
 * callback fills the views, and on a non-success flag it offers a retry through showMessage that
 * re-sends the same request.
 */
package com.callatro.jyoo.activities;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.callatro.jyoo.R;
import com.callatro.jyoo.base.BaseActivity;
import com.callatro.jyoo.networks.Response;
import com.callatro.jyoo.networks.RetrofitUtils;
import com.callatro.jyoo.networks.api.INotice;
import com.callatro.jyoo.networks.data.ListNoticeDtl;
import com.callatro.jyoo.utils.TextUtil;
import com.callatro.jyoo.utils.WebUtil;
import com.callatro.jyoo.views.LoadingView;

import retrofit.RetrofitError;

public class NoticeDetailActivity extends BaseActivity {
	WebView webView;
	INotice iNotice;
	TextView title;
	TextView time;
	/**
	 * Comes from the "ID" extra, which NoticeListActivity sets; it defaults to 0 when the extra is
	 * absent.
	 */
	int id;
	retrofit.Callback<Response<ListNoticeDtl.ListNoticeDtlResponse>> cb = new retrofit.Callback<Response<ListNoticeDtl.ListNoticeDtlResponse>>() {
		@Override
		public void success(Response<ListNoticeDtl.ListNoticeDtlResponse> listNoticeDtlResponseResponse, retrofit.client.Response response) {
			LoadingView.closeLoadingDialog();
			if (listNoticeDtlResponseResponse != null) {
				if (listNoticeDtlResponseResponse.flag == Response.SUCCESS && listNoticeDtlResponseResponse.data != null) {
					title.setText(listNoticeDtlResponseResponse.data.title);
					// Pubdate is shown as the server sends it, without reformatting.
					time.setText(listNoticeDtlResponseResponse.data.Pubdate);
					// The body is passed through TextUtil.dealHtml before WebUtil loads it into
					// the WebView. An empty body leaves the WebView untouched.
					if (!TextUtils.isEmpty(listNoticeDtlResponseResponse.data.content)) {
						WebUtil.loadData(webView, TextUtil.dealHtml(listNoticeDtlResponseResponse.data.content));
					}
				} else {
					showMessage(listNoticeDtlResponseResponse.flag, listNoticeDtlResponseResponse.message, new retrofit.Callback() {
						@Override
						public void success(Object o, retrofit.client.Response response) {
							LoadingView.showMyLoadingDialog(NoticeDetailActivity.this, "", null);
							// A retry reuses the same id and callback, so its reply gets the same
							// handling.
							iNotice.listNoticeDtl(new ListNoticeDtl.ListNoticeDtlRequest(id), cb);
						}

						@Override
						public void failure(RetrofitError error) {

						}
					});
				}
			}

		}

		@Override
		public void failure(RetrofitError retrofitError) {
			LoadingView.closeLoadingDialog();
			showError(retrofitError);
		}
	};

	@Override
	public void setView() {
		// The API client is created here, before the layout is set, so it is ready when setData
		// sends the request.
		iNotice = RetrofitUtils.getRestAdapterInstance(this).create(INotice.class);
		setContentView(R.layout.activity_notice_detail);
	}

	@Override
	public void initView() {
		super.initView();
		findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
		setTitleName("详情");
		webView = (WebView) findViewById(R.id.webview);
		title = (TextView) findViewById(R.id.title);
		time = (TextView) findViewById(R.id.time);
		id = getIntent().getIntExtra("ID", 0);
	}

	@Override
	public void setData() {
		LoadingView.showMyLoadingDialog(this, "", null);
		iNotice.listNoticeDtl(new ListNoticeDtl.ListNoticeDtlRequest(id), cb);
	}
}
