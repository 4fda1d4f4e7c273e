/*
 * Lists goods from the IAlwaysBuy service in a two-column grid, lets the user tick items, and
 * sends the ticked goods codes in one batch request of type TYPE_DELETE. The paging values page
 * and count, the adapter and the list view all come from PulltoRefreshAbsListActivity. refresh
 * fetches a page, and listCallback passes it to refreshComplete. The add button runs isHaveCheck
 * and then setAlwaysBuy, which fills checkList and posts it; cancelCallback closes the screen once
 * the request succeeds.
 */
package com.callatro.jyoo.activities;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.TextView;

import com.callatro.jyoo.R;
import com.callatro.jyoo.adapter.AlwaysBuyAdapter;
import com.callatro.jyoo.base.PulltoRefreshAbsListActivity;
import com.callatro.jyoo.networks.Response;
import com.callatro.jyoo.networks.RetrofitUtils;
import com.callatro.jyoo.networks.api.IAlwaysBuy;
import com.callatro.jyoo.networks.data.AddAlwaysBuy.AddAlwaysBuyRequest;
import com.callatro.jyoo.networks.data.SetAlwaysBuy.Good;
import com.callatro.jyoo.networks.data.SetAlwaysBuy.SetAlwaysBuyRequest;
import com.callatro.jyoo.views.LoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;

public class CancelAlwaysBuyActivity extends PulltoRefreshAbsListActivity implements
		OnClickListener {

	IAlwaysBuy iAlwaysBuy;
	/**
	 * Rebuilt on every batch submit; the retry in cancelCallback reuses it unchanged, so a retry
	 * sends the same codes as the first attempt.
	 */
	List<Map<String, String>> checkList;

	@Override
	public void setView() {
		setContentView(R.layout.activity_set_alwaysbuy);
	}

	@Override
	public void initView() {
		super.initView();
		setTitleName("取消常购品");
		findViewById(R.id.add).setOnClickListener(this);
		findViewById(R.id.title_right).setVisibility(View.GONE);
		// The GridView casts below assume the layout's list view is a GridView; any other view
		// type would throw ClassCastException here.
		iAlwaysBuy = RetrofitUtils.getRestAdapterInstance(this).create(
				IAlwaysBuy.class);
		((GridView) absListView).setNumColumns(2);
		((GridView) absListView).setHorizontalSpacing(20);
		((TextView) findViewById(R.id.button)).setText("批量取消");
	}

	@Override
	public void setData() {
		super.setData();
		// Created before the first refresh so that setAlwaysBuy can clear and refill it later;
		// refresh never touches it.
		checkList = new ArrayList<Map<String, String>>();
		refresh();
	}

	Callback<Response<List<Good>>> listCallback = new Callback<Response<List<Good>>>() {

		@Override
		public void success(Response<List<Good>> listResponse,
				retrofit.client.Response response) {
			LoadingView.closeLoadingDialog();
			if (listResponse != null) {
				if (listResponse.flag == Response.SUCCESS && listResponse.data != null) {
					refreshComplete(listResponse.data);
				} else {
					// Retry path: re-requests the same page and count, using this same callback.
					showMessage(listResponse.flag, listResponse.message,
							new Callback() {

								@Override
								public void failure(RetrofitError error) {
								}

								@Override
								public void success(
										Object o,
										retrofit.client.Response response) {
									LoadingView.showMyLoadingDialog(
											CancelAlwaysBuyActivity.this, "",
											null);
									iAlwaysBuy.delProductListByAlwaysBuy(
											new SetAlwaysBuyRequest(page, count),
											listCallback);
								}
							});
				}
			}

		}

		@Override
		public void failure(RetrofitError error) {
			// On a transport failure the no-argument refreshComplete is still called, while a
			// non-success flag on the success path only shows the message.
			LoadingView.closeLoadingDialog();
			showError(error);
			refreshComplete();
		}
	};

	@Override
	public void refresh() {
		LoadingView.showMyLoadingDialog(this, "", null);
		iAlwaysBuy.delProductListByAlwaysBuy(new SetAlwaysBuyRequest(page,
				count), listCallback);
	}

	@Override
	protected void initAdapter() {
		adapter = new AlwaysBuyAdapter(list, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add:
			if (isHaveCheck()) {
				setAlwaysBuy();
			} else {
				showToast("请至少选择一种商品！");
			}

			break;
		}
	}

	public void setAlwaysBuy() {
		LoadingView.showMyLoadingDialog(this, "", null);

		// Cleared first so that codes from an earlier submit are not sent again. Each checked row
		// adds a single-entry map keyed gdscode, so two ticked goods produce a list of two maps.
		checkList.clear();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (((AlwaysBuyAdapter) adapter).getItem(i).isCheck) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("gdscode", ((AlwaysBuyAdapter) adapter).getItem(i).Gdscode);
				checkList.add(map);
			}
		}
		iAlwaysBuy.addAlwaysBuyProduct(new AddAlwaysBuyRequest(IAlwaysBuy.TYPE_DELETE, checkList),
				cancelCallback);
	}

	Callback<Response<Object>> cancelCallback = new Callback<Response<Object>>() {

		@Override
		public void success(Response<Object> objectResponse,
				retrofit.client.Response response) {
			LoadingView.closeLoadingDialog();
			if (objectResponse != null) {
				// Success closes the screen without reloading; a failure flag offers a retry that
				// resubmits checkList exactly as it was built.
				if (objectResponse.flag == Response.SUCCESS) {
					showToast("取消常购品成功");
					finish();
				} else {
					showMessage(objectResponse.flag, objectResponse.message,
							new Callback() {

								@Override
								public void failure(RetrofitError error) {
								}

								@Override
								public void success(
										Object o,
										retrofit.client.Response response) {
									LoadingView.showMyLoadingDialog(
											CancelAlwaysBuyActivity.this, "",
											null);
									iAlwaysBuy.addAlwaysBuyProduct(
											new AddAlwaysBuyRequest(IAlwaysBuy.TYPE_DELETE,
													checkList), cancelCallback);
								}
							});
				}
			}
		}

		@Override
		public void failure(RetrofitError error) {
			LoadingView.closeLoadingDialog();
			showToast("取消常购品失败");
		}
	};

	public boolean isHaveCheck() {
		// Returns true at the first checked item. An empty adapter, or one with no ticks, returns
		// false, and onClick then shows a toast instead of sending a request.
		if (adapter.getCount() > 0) {
			for (int i = 0; i < adapter.getCount(); i++) {
				if (((AlwaysBuyAdapter) adapter).getItem(i).isCheck) {
					return true;
				}
			}
		}
		return false;
	}
}
