/*
 * Lists reviews of one product page by page, using the paging state page, count, list and adapter
 * inherited from PulltoRefreshAbsListActivity. The product code comes from EXTRA_STRING_ID. The
 * radio group picks a filter type from 0 to 4, and changing it resets paging and reloads. Every
 * reply goes through cb, which either hands the data to refreshComplete or ends the refresh and
 * offers a retry for the page that failed.
 */
package com.callatro.jyoo.activities;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.callatro.jyoo.R;
import com.callatro.jyoo.adapter.PingLunAdapter;
import com.callatro.jyoo.base.PulltoRefreshAbsListActivity;
import com.callatro.jyoo.networks.Response;
import com.callatro.jyoo.networks.RetrofitUtils;
import com.callatro.jyoo.networks.api.IEvalution;
import com.callatro.jyoo.networks.data.Evalution;
import com.callatro.jyoo.views.LoadingView;

import java.util.List;

import retrofit.RetrofitError;

public class MorePingJiaActivity extends PulltoRefreshAbsListActivity<Evalution.EvalutionResponse>{
	RadioGroup radiogroup;
	RadioButton[] radios;
	
	String gdscode;
	IEvalution iEvalution;
	/**
	 * Filter sent with each request: 0 for all reviews, 1 to 4 for the other radio buttons in
	 * group order.
	 */
	int type = 0;
	String id;
	
	@Override
	public void refresh() {
		LoadingView.showMyLoadingDialog(this, "",null);
		// gdscode, type and page are read at call time, so each request reflects whatever the last
		// filter change left in them.
		iEvalution.getProductEvaluation(new Evalution.EvalutionRequest(gdscode, type, page, count), cb);
	}
	
	@Override
	protected void initAdapter() {
		// The adapter is built over the inherited list.
		adapter = new PingLunAdapter(this,0,list);
	}
	
	@Override
	public void setView() {
		setContentView(R.layout.activity_more_pingjia);
	}
	
	@Override
	public void setData() {
		super.setData();
		// gdscode has to be set before refresh because the request embeds it; super.setData runs
		// first.
		gdscode = getIntent().getStringExtra("EXTRA_STRING_ID");
		refresh();
	}	

	@Override
	public void initView() {
		super.initView();
		setTitleName("商品评价");
		iEvalution = RetrofitUtils.getRestAdapterInstance(this).create(IEvalution.class);
		radios = new RadioButton[5];
		radios[0] = (RadioButton) findViewById(R.id.all);
		radios[1] = (RadioButton) findViewById(R.id.good);
		radios[2] = (RadioButton) findViewById(R.id.middle);
		radios[3] = (RadioButton) findViewById(R.id.worse);
		radios[4] = (RadioButton) findViewById(R.id.pic);
		id = getIntent().getStringExtra("EXTRA_STRING_ID");
		findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
		radiogroup = (RadioGroup) findViewById(R.id.group);
		radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Resetting to START_PAGE makes the reload start at the first page of the new
				// filter. For example, leaving page 3 of all reviews for the good filter requests
				// page START_PAGE with type 1.
				page = START_PAGE;
				switch (checkedId) {
				case R.id.all:
					type = 0;
					break;
				case R.id.good:
					type = 1;
					break;
				case R.id.middle:
					type = 2;
					break;
				case R.id.worse:
					type = 3;
					break;
				case R.id.pic:
					type = 4;
					break;
				default:
					// Any unmatched id falls back to all reviews.
					type = 0;
					break;
				}
				refresh();
			}
		});
	}
	
	retrofit.Callback<Response<List<Evalution.EvalutionResponse>>> cb = new retrofit.Callback<Response<List<Evalution.EvalutionResponse>>>() {
		@Override
		public void success(final Response<List<Evalution.EvalutionResponse>> listResponse, retrofit.client.Response response) {
			LoadingView.closeLoadingDialog();
			if(listResponse!=null){
				if(listResponse.flag == Response.SUCCESS&&listResponse.data!=null){
					refreshComplete(listResponse.data);
				}else{
					// refreshComplete steps a later page back; the retry asks again for the page that failed.
					final int failed = page;
					showMessage(listResponse.flag,listResponse.message,new retrofit.Callback() {
						@Override
						public void success(Object o, retrofit.client.Response response) {
							page = failed;
							LoadingView.showMyLoadingDialog(MorePingJiaActivity.this, "",null);
							iEvalution.getProductEvaluation(new Evalution.EvalutionRequest(gdscode, type, page, count), cb);
						}
						@Override
						public void failure(RetrofitError error) {
						}
					});
					// The refresh ends at once, before the message is answered, so the list does
					// not stay in its loading state.
					refreshComplete();
				}
			}else{
				refreshComplete();
			}
		}
		@Override
		public void failure(RetrofitError error) {
			LoadingView.closeLoadingDialog();
			showError(error);
			// Transport errors also end the refresh, but without a retry callback.
			refreshComplete();
		}
	};
}
