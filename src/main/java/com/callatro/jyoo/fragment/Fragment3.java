/*
 * Lists the user's messages in a pull-to-refresh list, paging through IMessage.listmessage with
 * the page and count held by the base fragment. Each onResume resets to the first page and
 * reloads. Tapping a message opens MessageDetailActivity for a result. A RESULT_OK return sends a
 * second listmessage call, with 0 instead of 1 as its second argument. That call's rowCount is
 * published as the new-message count in MyApplication and MainActivity.
 */
package com.callatro.jyoo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.callatro.jyoo.MyApplication;
import com.callatro.jyoo.R;
import com.callatro.jyoo.activities.MainActivity;
import com.callatro.jyoo.activities.MessageDetailActivity;
import com.callatro.jyoo.adapter.MessageAdapter;
import com.callatro.jyoo.base.PulltoRefreshAbsListFragment;
import com.callatro.jyoo.networks.Response;
import com.callatro.jyoo.networks.RetrofitUtils;
import com.callatro.jyoo.networks.api.IMessage;
import com.callatro.jyoo.networks.data.ListMessage.ListMessageRequest;
import com.callatro.jyoo.networks.data.ListMessage.Message;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;

public class Fragment3 extends PulltoRefreshAbsListFragment {
	IMessage iMessage;
	TextView title_name;
	/**
	 * Last rowCount from unreadCountCallback, also copied into MyApplication.newMessage.
	 */
	int newMessage = 0;
	public static final int REQUEST_DETAIL = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment3, container, false);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resetting page first makes every return to this fragment load from START_PAGE rather
		// than from the page last reached.
		page = START_PAGE;
		refresh();
	}

	@Override
	public void refresh() {
		// Needs iMessage, which onActivityCreated sets only when both view and instance exist.
		iMessage.listmessage(new ListMessageRequest(MyApplication.getInstance().getUserId(), 1, page, count), listCallback);
	}

	/**
	 * A successful listing goes to refreshComplete with the messages. A failure flag retries the
	 * same refresh through showMessage. A network failure shows the error and calls
	 * refreshComplete with no data.
	 */
	Callback<Response<List<Message>>> listCallback = new Callback<Response<List<Message>>>() {
		@Override
		public void success(Response<List<Message>> rep, retrofit.client.Response arg1) {
			if (rep != null) {
				if (rep.flag == Response.SUCCESS && rep.data != null) {
					refreshComplete(rep.data);
				} else {
					showMessage(rep.flag, rep.message, new Callback() {
						@Override
						public void success(Object arg0, retrofit.client.Response arg1) {
							refresh();
						}

						@Override
						public void failure(RetrofitError arg0) {

						}
					});
				}
			}
		}

		@Override
		public void failure(RetrofitError err) {
			showError(err);
			refreshComplete();
		}
	};

	/**
	 * Stores the response's rowCount, not its list data. The getActivity check covers a response
	 * that arrives after the fragment is detached. A failure flag retries the same request through
	 * showMessage, and network failures are ignored.
	 */
	Callback<Response<List<Message>>> unreadCountCallback = new Callback<Response<List<Message>>>() {
		@Override
		public void success(Response<List<Message>> rep, retrofit.client.Response arg1) {
			if (rep != null) {
				if (rep.flag == Response.SUCCESS) {
					MyApplication.newMessage = newMessage = rep.rowCount;
					if (getActivity() != null)
						((MainActivity) getActivity()).updateNewMessageNum(newMessage);
				} else {
					showMessage(rep.flag, rep.message, new Callback() {
						@Override
						public void success(Object arg0, retrofit.client.Response arg1) {
							iMessage.listmessage(new ListMessageRequest(MyApplication.getInstance().getUserId(), 0, page, count),
									unreadCountCallback);
						}

						@Override
						public void failure(RetrofitError arg0) {

						}
					});
				}
			}
		}

		@Override
		public void failure(RetrofitError err) {

		}
	};

	@Override
	protected void initAdapter() {
		adapter = new MessageAdapter(instance, list);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The service, title and click handler are set up only when both the inflated view and
		// instance exist.
		if (view != null && instance != null) {
			iMessage = RetrofitUtils.getRestAdapterInstance(instance).create(IMessage.class);
			title_name = (TextView) view.findViewById(R.id.title_name);
			title_name.setText(getString(R.string.tab3));
			view.findViewById(R.id.title_left).setVisibility(View.GONE);
			view.findViewById(R.id.title_right).setVisibility(View.GONE);
			absListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The item is read from the list's own adapter, and its id is passed as
					// EXTRA_ID.
					Message m = (Message) parent.getAdapter().getItem(position);
					startActivityForResult(new Intent(getActivity(), MessageDetailActivity.class).putExtra("EXTRA_ID", m.id),
							REQUEST_DETAIL);
				}
			});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK from the detail screen only requests the count again; the list itself is
		// reloaded by onResume, which follows the return.
		if (resultCode == getActivity().RESULT_OK) {
			if (requestCode == REQUEST_DETAIL) {
				iMessage.listmessage(new ListMessageRequest(MyApplication.getInstance().getUserId(), 0, page, count),
						unreadCountCallback);
			}
		}
	}

}
