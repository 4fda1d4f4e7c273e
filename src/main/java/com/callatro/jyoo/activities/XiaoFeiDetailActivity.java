/*
 * Shows the line items of one bill. setView reads the ID extra, sets the layout and builds the
 * IConsume client, and initView finds the views. setData then reads the flow number, department
 * code, store name and sale time from the intent, shows a loading dialog and requests the details
 * through cb. The header text comes from those intent values, and only the list rows come from the
 * response. setData needs iConsume from setView, and cb needs the views from initView, so both
 * must run first.
 */
package com.callatro.jyoo.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.callatro.jyoo.MyApplication;
import com.callatro.jyoo.R;
import com.callatro.jyoo.adapter.ZhangDanAdapter;
import com.callatro.jyoo.base.BaseActivity;
import com.callatro.jyoo.networks.Response;
import com.callatro.jyoo.networks.RetrofitUtils;
import com.callatro.jyoo.networks.api.IConsume;
import com.callatro.jyoo.networks.data.ListDetails;
import com.callatro.jyoo.networks.data.Login;
import com.callatro.jyoo.views.LoadingView;

import retrofit.RetrofitError;

public class XiaoFeiDetailActivity extends BaseActivity {
	ListView list;
	TextView store;
	TextView lsh;
	TextView time;
	ImageView image;
	ImageView state;
	private ZhangDanAdapter adapter;
	TextView totalmoney;
	TextView yhje;
	IConsume iConsume;
	String detail;
    /**
     * Set in setData from the intent and reused by cb and its retry, so a retried request sends
     * the same keys.
     */
    public String Flowno;
    public String Deptcode;
    public String Deptname;
    public String saleTime;

	@Override
	public void setView() {
		detail = this.getIntent().getStringExtra("ID");
		setContentView(R.layout.activity_xiaofei_detail);
		iConsume = RetrofitUtils.getRestAdapterInstance(this).create(
				IConsume.class);
	}

	@Override
	public void initView() {
		super.initView();
		setTitleName("账单详情");
		findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
		list = (ListView) findViewById(R.id.list);
		image = (ImageView) findViewById(R.id.image);
		store = (TextView) findViewById(R.id.store);
		lsh = (TextView) findViewById(R.id.lsh);
		time = (TextView) findViewById(R.id.time);
		state = (ImageView) findViewById(R.id.state);
	}

	@Override
	public void setData() {
		super.setData();
		// With no extras at all, the four fields stay null and the request is still sent with null
		// keys.
		if (this.getIntent().getExtras() != null) {
			this.Flowno = this.getIntent().getStringExtra("Flowno");
			this.Deptcode = this.getIntent().getStringExtra("Deptcode");
			this.Deptname= this.getIntent().getStringExtra("store");
			this.saleTime= this.getIntent().getStringExtra("time");
		}
		LoadingView.showMyLoadingDialog(XiaoFeiDetailActivity.this, "", null);
		iConsume.listDetails(new ListDetails.ListDetailsRequest(this.Flowno,this.Deptcode),
				cb);
	}

	retrofit.Callback<Response<ListDetails.ListDetailsResponse>> cb = new retrofit.Callback<Response<ListDetails.ListDetailsResponse>>() {
		@Override
		public void success(
				final Response<ListDetails.ListDetailsResponse> result,
				retrofit.client.Response arg1) {
			LoadingView.closeLoadingDialog();
			if (result != null) {
				if (result.flag == Response.SUCCESS && result.data != null) {
					final ListDetails.ListDetailsResponse data = result.data;
					
					// Business users see the label for a document number and customers see the
					// label for a flow number; any other user type leaves the layout's own text.
					if(MyApplication.getInstance().getUserType() == Login.USERTYPE_BUSINESS){
						lsh.setText("单据号：" + Flowno);
					}else if(MyApplication.getInstance().getUserType() == Login.USERTYPE_CUSTOMER) {
						lsh.setText("流水号：" + Flowno);
					}	
					time.setText("时间：" + saleTime);
					store.setText(Deptname);
					// An empty or missing list leaves the ListView without a new adapter instead
					// of showing an empty one.
					if (data.detailsList != null
							&& data.detailsList.size() > 0) {
						adapter = new ZhangDanAdapter(XiaoFeiDetailActivity.this,0,data.detailsList);
						list.setAdapter(adapter);
					}
				} else {
					// The callback given to showMessage resends the same request with cb itself,
					// so each failed flag can loop back through this method; its failure branch
					// does nothing.
					showMessage(result.flag, result.message,
							new retrofit.Callback() {
								@Override
								public void success(Object arg0,
										retrofit.client.Response arg1) {
									LoadingView
											.showMyLoadingDialog(
													XiaoFeiDetailActivity.this,
													"", null);
									iConsume.listDetails(
											new ListDetails.ListDetailsRequest(
													XiaoFeiDetailActivity.this.Flowno,
													XiaoFeiDetailActivity.this.Deptcode),
											cb);
								}

								@Override
								public void failure(RetrofitError arg0) {

								}
							});
				}
			}
		}

		@Override
		public void failure(RetrofitError arg0) {
			// Transport errors only close the dialog and report the error; they are not retried.
			LoadingView.closeLoadingDialog();
			showError(arg0);
		}
	};

}
