/*
 * Shows the results of a product search, passed in as the "request" extra, in a pull-to-refresh
 * list and returns the tapped product to the caller. Each refresh rebuilds the request from the
 * passed criteria with the page and count kept by the base class, and the shared callback cb hands
 * the results to refreshComplete. Tapping a row sets RESULT_OK with that product under "item" and
 * finishes the screen.
 */
package com.callatro.jyoo.activities.business;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.callatro.jyoo.R;
import com.callatro.jyoo.adapter.SearchAdapter2;
import com.callatro.jyoo.base.PulltoRefreshAbsListActivity;
import com.callatro.jyoo.networks.Response;
import com.callatro.jyoo.networks.RetrofitUtils;
import com.callatro.jyoo.networks.api.IGood;
import com.callatro.jyoo.networks.data.GoodList;
import com.callatro.jyoo.networks.data.GoodSearch2;
import com.callatro.jyoo.views.LoadingView;

import java.util.List;

import retrofit.RetrofitError;

public class SearchResultActivity2 extends PulltoRefreshAbsListActivity
		implements View.OnClickListener {

	GoodSearch2.GoodSearch2Request request;

	IGood iGood;

	@Override
	public void setView() {
		setContentView(R.layout.activity_search_result2);
		// setView sends a first search with the caller's own page and size when a request is
		// present; refresh, reached through setData, sends another using the base class paging.
		iGood = RetrofitUtils.getRestAdapterInstance(this).create(IGood.class);
		request = (GoodSearch2.GoodSearch2Request) getIntent().getSerializableExtra(
				"request");
		if (request != null) {
			LoadingView.showMyLoadingDialog(this, "正在搜索，等待结果….", null);
			iGood.getWholesalerProductList(request, cb);
		}
	}

	@Override
	public void initView() {
		super.initView();
		findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
		setTitleName("搜索结果");
	}

	@Override
	public void setListener() {
		absListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows are read back as GoodListResponse; a null row is ignored and the screen
				// stays open.
				GoodList.GoodListResponse item = (GoodList.GoodListResponse) parent
						.getItemAtPosition(position);
				if (item != null) {
					Intent intent = new Intent();
					intent.putExtra("item", item);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
	}

	@Override
	public void setData() {
		refresh();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void refresh() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

		LoadingView.showMyLoadingDialog(this, "正在搜索，等待结果….", null);
		// request must be non-null here; the criteria are copied unchanged and only page and count
		// vary.
		iGood.getWholesalerProductList(new GoodSearch2.GoodSearch2Request(request.barcode,
				request.gdscode, request.shortcode, request.keywords, page,
				count), cb);
	}

	@Override
	protected void initAdapter() {
		adapter = new SearchAdapter2(this, list);
	}

	retrofit.Callback<Response<List<GoodSearch2.GoodSearch2Response>>> cb = new retrofit.Callback<Response<List<GoodSearch2.GoodSearch2Response>>>() {
		@Override
		public void success(Response<List<GoodSearch2.GoodSearch2Response>> listResponse,
				retrofit.client.Response response) {
			LoadingView.closeLoadingDialog();
			if (listResponse != null) {
				if (listResponse.flag == Response.SUCCESS && listResponse.data != null) {
					refreshComplete(listResponse.data);
				} else {
					refreshComplete();
					showMessage(listResponse.flag, "",
							new retrofit.Callback() {
								@Override
								public void failure(RetrofitError arg0) {
								}

								@Override
								public void success(Object arg0,
										retrofit.client.Response arg1) {
								}
							});
				}
			} else {
				// A null body or a transport failure shows the layout's empty view; every path
				// calls refreshComplete so the pull-to-refresh state ends.
				absListView.setEmptyView(findViewById(R.id.empty));
				refreshComplete();
			}
		}

		@Override
		public void failure(RetrofitError retrofitError) {
			LoadingView.closeLoadingDialog();
			absListView.setEmptyView(findViewById(R.id.empty));
			refreshComplete();
		}
	};
}
