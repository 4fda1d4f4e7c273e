/*
 * Fetches the layout records for the user's shop and shows the first record's content as HTML in a
 * WebView. setView creates the IDept client that setData uses, so setView must run first. The
 * callback loads the content after TextUtil.dealHtml. On a non-success flag it offers a retry
 * through showMessage that resends the same request with the same callback.
 */
package com.callatro.jyoo.activities;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.callatro.jyoo.MyApplication;
import com.callatro.jyoo.R;
import com.callatro.jyoo.base.BaseActivity;
import com.callatro.jyoo.networks.Response;
import com.callatro.jyoo.networks.RetrofitUtils;
import com.callatro.jyoo.networks.api.IDept;
import com.callatro.jyoo.networks.data.GetLayoutOfDept;
import com.callatro.jyoo.utils.TextUtil;
import com.callatro.jyoo.utils.WebUtil;
import com.callatro.jyoo.views.LoadingView;

import java.util.List;

import retrofit.RetrofitError;

public class MallBuJuActivity extends BaseActivity {
	WebView webView;
	IDept iDept;
	
	@Override
	public void setView() {
		setContentView(R.layout.activity_mallbuju);
		iDept = RetrofitUtils.getRestAdapterInstance(this).create(IDept.class);
	}
	
	@Override
	public void initView() {
		super.initView();
		findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
		setTitleName("卖场布局");
		webView = (WebView) findViewById(R.id.webview);
		WebUtil.setWebViewZoom(webView);
	}
	
	@Override
	public void setData() {
		LoadingView.showMyLoadingDialog(this, "",null);
		// The shop code is read at request time, so the retry below also uses whatever shop is
		// current.
		iDept.getLayoutOfDept(new GetLayoutOfDept.GetLayoutOfDeptRequest(MyApplication.getInstance().getUserShop().shopcode), cb);
	}
	
	retrofit.Callback<Response<List<GetLayoutOfDept.LayoutOfDept>>> cb = new retrofit.Callback<Response<List<GetLayoutOfDept.LayoutOfDept>>>() {
		@Override
		public void success(final Response<List<GetLayoutOfDept.LayoutOfDept>> layoutResponse, retrofit.client.Response response) {
			LoadingView.closeLoadingDialog();
			if(layoutResponse!=null){
				if(layoutResponse.flag == Response.SUCCESS&&layoutResponse.data!=null){
					// Only the first entry is used; an empty list or empty content leaves the
					// WebView blank and shows no message.
					if(layoutResponse.data.size()>0){
						GetLayoutOfDept.LayoutOfDept layoutOfDept= layoutResponse.data.get(0);
						if (!TextUtils.isEmpty(layoutOfDept.content))
							WebUtil.loadData(webView,TextUtil.dealHtml(layoutOfDept.content));
					}
				}else{
					// Each time this callback succeeds, the loading dialog comes back and the
					// identical request is resent with cb, so a repeated failure can lead to
					// repeated retries.
					showMessage(layoutResponse.flag,layoutResponse.message,new retrofit.Callback() {
						@Override
						public void success(Object o, retrofit.client.Response response) {
							LoadingView.showMyLoadingDialog(MallBuJuActivity.this, "",null);
							iDept.getLayoutOfDept(new GetLayoutOfDept.GetLayoutOfDeptRequest(MyApplication.getInstance().getUserShop().shopcode), cb);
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
			// Transport or conversion errors close the dialog and go to showError, with no retry
			// path.
			LoadingView.closeLoadingDialog();
			showError(error);
		}
	};
	
}
