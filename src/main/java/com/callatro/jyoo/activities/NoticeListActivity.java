/*
 * Lists notices for the signed-in user and opens NoticeDetailActivity for the tapped row. setView
 * creates the INotice client, and setData calls refresh, which shows a loading dialog and requests
 * notices of type NOTICE_NORMAL for the user id. The callback replaces the ListView's adapter with
 * the returned list, or offers a retry through showMessage that sends the same request again. A
 * tapped row passes its notice id as the "ID" extra, which the detail screen reads.
 */
package com.callatro.jyoo.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.callatro.jyoo.MyApplication;
import com.callatro.jyoo.R;
import com.callatro.jyoo.adapter.NoticeAdapter;
import com.callatro.jyoo.base.BaseActivity;
import com.callatro.jyoo.networks.Response;
import com.callatro.jyoo.networks.RetrofitUtils;
import com.callatro.jyoo.networks.api.INotice;
import com.callatro.jyoo.networks.data.ListNotice;
import com.callatro.jyoo.views.LoadingView;

import java.util.List;

import retrofit.RetrofitError;

public class NoticeListActivity extends BaseActivity {
	ListView listView;
	NoticeAdapter adapter;
	INotice iNotice;
	/**
	 * 最新公告
	 */
	private static final int NOTICE_NEW = 1;
	/**
	 * 全部公告
	 */
	private static final int NOTICE_NORMAL = 2;
	/**
	 * A successful reply builds a fresh NoticeAdapter each time, replacing any list already shown.
	 */
	retrofit.Callback<Response<List<ListNotice.Notice>>> cb = new retrofit.Callback<Response<List<ListNotice.Notice>>>() {
		@Override
		public void success(Response<List<ListNotice.Notice>> listResponse, retrofit.client.Response response) {
			LoadingView.closeLoadingDialog();
			if (listResponse != null) {
				if (listResponse.flag == Response.SUCCESS && listResponse.data != null) {
					adapter = new NoticeAdapter(NoticeListActivity.this, 0, listResponse.data);
					listView.setAdapter(adapter);
				} else {
					showMessage(listResponse.flag, listResponse.message, new retrofit.Callback() {
						@Override
						public void success(Object o, retrofit.client.Response response) {
							LoadingView.showMyLoadingDialog(NoticeListActivity.this, "", null);
							// The retry repeats the exact request that refresh sends.
							iNotice.listNotice(new ListNotice.ListNoticeRequest(MyApplication.getInstance().getUserId(), NOTICE_NORMAL), cb);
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

	/**
	 * This can be called again at any time to reload the list. It shows the loading dialog and
	 * relies on iNotice having been created in setView.
	 */
	public void refresh() {
		LoadingView.showMyLoadingDialog(NoticeListActivity.this, "", null);
		iNotice.listNotice(new ListNotice.ListNoticeRequest(MyApplication.getInstance().getUserId(), NOTICE_NORMAL), cb);
	}

	@Override
	public void setView() {
		iNotice = RetrofitUtils.getRestAdapterInstance(this).create(INotice.class);
		setContentView(R.layout.activity_notice_list);
	}

	@Override
	public void initView() {
		super.initView();
		findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
		setTitleName("公告通知");
		listView = (ListView) findViewById(R.id.list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row's position indexes the current adapter, and its id is sent under "ID",
				// the key NoticeDetailActivity reads.
				startActivity(new Intent(NoticeListActivity.this, NoticeDetailActivity.class).putExtra("ID", ((ListNotice.Notice) adapter.getItem(position)).id));
			}
		});
	}

	@Override
	public void setData() {
		super.setData();
		refresh();
	}
}
