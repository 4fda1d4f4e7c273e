/*
 * Lists the member's purchases page by page from a start date. setData creates the calendar, sets
 * startDate to the value DateUtils gives for 60 days back and calls refresh. refresh sends the
 * member code, startDate and the inherited page and count to listMemberConsum, and cb hands the
 * results to refreshComplete from the pull-to-refresh base. The title button opens a date dialog
 * that replaces startDate, resets paging and reloads. isFirst limits the empty-result hint to the
 * default range.
 */
package com.callatro.jyoo.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.callatro.jyoo.MyApplication;
import com.callatro.jyoo.R;
import com.callatro.jyoo.adapter.XiaoFeiAdapter;
import com.callatro.jyoo.base.PulltoRefreshAbsListActivity;
import com.callatro.jyoo.networks.Response;
import com.callatro.jyoo.networks.RetrofitUtils;
import com.callatro.jyoo.networks.api.IConsume;
import com.callatro.jyoo.networks.data.ListMemberConsum;
import com.callatro.jyoo.utils.DateUtils;
import com.callatro.jyoo.views.LoadingView;

import java.util.Calendar;
import java.util.List;

import retrofit.RetrofitError;

public class XiaoFeiListActivity extends PulltoRefreshAbsListActivity
		implements View.OnClickListener {
	IConsume iConsume;
	ImageButton rightButton;

	private int mYear;
	private int mMonth;
	private int mDay;
	private Calendar calendar;

	private String startDate = "";
	/**
	 * Cleared once the user picks a date, so the 60-day hint only appears for the default range.
	 */
	boolean isFirst = true;

	@Override
	public void setView() {
		setContentView(R.layout.activity_xiaofei_list);
		iConsume = RetrofitUtils.getRestAdapterInstance(this).create(
				IConsume.class);
	}

	@Override
	public void initView() {
		super.initView();
		rightButton = (ImageButton) findViewById(R.id.title_right);
		rightButton.setImageResource(R.drawable.ic_date);
		rightButton.setOnClickListener(this);
		setTitleName("购买记录");

	}

	@Override
	public void setListener() {
		super.setListener();
	}

	@Override
	public void setData() {
		super.setData();

		calendar = Calendar.getInstance();
		startDate = DateUtils.getOffsetToday(-60);
		refresh();
	}

	@Override
	public void refresh() {
		LoadingView.showMyLoadingDialog(XiaoFeiListActivity.this, "", null);
		// page and count are inherited fields; callers set page before calling, as the date dialog
		// and the retry do.
		iConsume.listMemberConsum(
				new ListMemberConsum.ListMemberConsumRequest(MyApplication
						.getInstance().getMemcode(), startDate, page, count),
				cb);
	}

	retrofit.Callback<Response<List<ListMemberConsum.MemberConsum>>> cb = new retrofit.Callback<Response<List<ListMemberConsum.MemberConsum>>>() {
		@Override
		public void success(
				Response<List<ListMemberConsum.MemberConsum>> listResponse,
				retrofit.client.Response arg1) {
			LoadingView.closeLoadingDialog();
			if (listResponse != null) {
				if (listResponse.flag == Response.SUCCESS && listResponse.data != null) {
					refreshComplete(listResponse.data);
					// An empty result in the default range prompts the user to pick an earlier
					// start date.
					if(listResponse.data.size() == 0 && isFirst){
						showToast("最近60天未消费，可更改开始日期");
					}
				} else {
					// Ends the refresh state (stepping a later page back) before showing the
					// message. A renewed session runs refresh again with the same startDate and
					// the page that failed.
					final int failed = page;
					refreshComplete();
					showMessage(listResponse.flag, listResponse.message,
							new retrofit.Callback() {
								@Override
								public void success(Object arg0,
										retrofit.client.Response arg1) {
									page = failed;
									refresh();
								}

								@Override
								public void failure(RetrofitError arg0) {

								}
							});
				}
			}else{
				// A null body still calls refreshComplete, with no data, and shows no message.
				refreshComplete();
			}
		}

		@Override
		public void failure(RetrofitError retrofitError) {
			LoadingView.closeLoadingDialog();
			showError(retrofitError);
			refreshComplete();
		}

	};

	@Override
	protected void initAdapter() {
		adapter = new XiaoFeiAdapter(this, 0, list);
	}

	@Override
	public void onClick(View v) {
		AlertDialog.Builder builder;
		switch (v.getId()) {
		case R.id.title_right:
			builder = new AlertDialog.Builder(this);
			final LinearLayout view = (LinearLayout) getLayoutInflater()
					.inflate(R.layout.date_dialog, null);
			final DatePicker datePicker = (DatePicker) view
					.findViewById(R.id.date_picker);
			// The picker always opens on today's date because calendar is reset to the current
			// time on each click; calendar is created in setData, so setData must have run before
			// this button works.
			datePicker.setCalendarViewShown(false);
			// 初始化datePicker
			calendar.setTimeInMillis(System.currentTimeMillis());
			datePicker.init(calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH), null);

			builder.setView(view);
			builder.setTitle("设置起始日期");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					StringBuffer sb = new StringBuffer();
					// DatePicker months are zero-based, hence the +1. Fields are not zero-padded,
					// so month index 2 and day 5 give "-3-5" after the year, with the time fixed
					// at midnight.
					sb.append(String.format("%d-%d-%d 00:00:00",
							datePicker.getYear(),
							datePicker.getMonth() + 1,
							datePicker.getDayOfMonth()));
					// 赋值日期
					startDate = sb.toString();
					System.out.println("startDate " +startDate);
					isFirst = false;
					// Paging restarts from the first page because the date range changed.
					page = START_PAGE;
					refresh();
					mYear = datePicker.getYear();
					mMonth = datePicker.getMonth();
					mDay = datePicker.getDayOfMonth();
					dialog.cancel();
				}
			});
			// Cancel keeps the current startDate and paging.
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			// 显示日期dialog
			builder.create().show();
			break;

		default:
			break;
		}
	}
}
