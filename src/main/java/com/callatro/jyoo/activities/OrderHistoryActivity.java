/*
 * Shows the user's orders in a pull-to-refresh list, fetched page by page from the order service
 * starting at a given date. setData sets the default start date and creates the service, and
 * refresh and cancel both rely on these fields. onResume resets to the first page and reloads
 * every time the screen comes to the front. The title's right button opens a date dialog that
 * replaces the start date and reloads. The adapter calls cancel, which confirms, posts a cancel
 * request, and reloads the list on success.
 */
package com.callatro.jyoo.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.callatro.jyoo.R;
import com.callatro.jyoo.adapter.OrderAdapter;
import com.callatro.jyoo.base.PulltoRefreshAbsListActivity;
import com.callatro.jyoo.networks.Response;
import com.callatro.jyoo.networks.RetrofitUtils;
import com.callatro.jyoo.networks.api.IOrder;
import com.callatro.jyoo.networks.data.CancelOrder;
import com.callatro.jyoo.networks.data.ListMyOrder;
import com.callatro.jyoo.utils.DateUtils;
import com.callatro.jyoo.views.LoadingView;

import java.util.Calendar;
import java.util.List;

import retrofit.RetrofitError;

public class OrderHistoryActivity extends PulltoRefreshAbsListActivity implements View.OnClickListener,
        OrderAdapter.OrderInterface {
    /**
     * Sent unchanged in every list request; setData sets it to 90 days before today, and the date
     * dialog replaces it with an unpadded year-month-day string.
     */
    private String startDate = "";
    private int mYear, mMonth, mDay;
    /**
     * Reused by the date dialog only to preset the picker to the current time.
     */
    private Calendar calendar;
    /**
     * Retrofit service proxy created in setData; it is null until then, so refresh and cancel must
     * not run before setData.
     */
    public IOrder iOrder;
    /**
     * Order number from the latest cancel call, kept in a field so the retry started from
     * showMessage resends the same order.
     */
    String ordernum;
    ImageButton rightButton;

    @Override
    public void setView() {
        setContentView(R.layout.activity_order_history);
    }

    @Override
    public void initView() {
        super.initView();
        setTitleName("历史订单");
        rightButton = (ImageButton) findViewById(R.id.title_right);
        rightButton.setImageResource(R.drawable.ic_date);
        rightButton.setOnClickListener(this);
    }

    @Override
    public void refresh() {
        // The loading dialog shown here is closed by listOrdersCallback on both success and
        // failure; page and count come from the base list activity.
        LoadingView.showMyLoadingDialog(this, "", null);
        iOrder.listMyOrder(new ListMyOrder.ListMyOrderRequest(startDate, page, count),
                listOrdersCallback);
    }

    @Override
    protected void initAdapter() {
        // Registering this activity as the OrderInterface lets a row's cancel action reach
        // cancel(String).
        OrderAdapter orderAdapter = new OrderAdapter(this, list);
        orderAdapter.setOrderInterface(this);
        adapter = orderAdapter;
    }

    @Override
    public void setListener() {

    }

    @Override
    public void setData() {
        //默认显示过去3个月的数据
        startDate = DateUtils.getOffsetToday(-90);
        calendar = Calendar.getInstance();
        // Builds the IOrder proxy from the shared rest adapter; refresh uses it for every list
        // call.
        iOrder = RetrofitUtils.getRestAdapterInstance(this).create(IOrder.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right:
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);

                LinearLayout dataView = (LinearLayout) getLayoutInflater().inflate(
                        R.layout.date_dialog, null);
                final DatePicker datePicker = (DatePicker) dataView.findViewById(R.id.date_picker);
                // DatePicker.setCalendarViewShown only exists from API 11, so older devices skip
                // the call and show the picker as is.
                if (Build.VERSION.SDK_INT >= 11) {
                    datePicker.setCalendarViewShown(false);
                }
                // The picker always opens on today, not on the previously chosen start date.
                calendar.setTimeInMillis(System.currentTimeMillis());
                datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH), null);
                builder.setView(dataView);
                builder.setTitle("设置起始日期");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        StringBuffer sb = new StringBuffer();
                        // DatePicker months are zero-based, so month index 0 is sent as 1; %d adds
                        // no zero padding, so a single-digit day or month stays one digit.
                        sb.append(String.format(
                                "%d-%d-%d",
                                datePicker.getYear(),
                                datePicker.getMonth() + 1,
                                datePicker.getDayOfMonth()));
                        startDate = sb.toString();
                        System.out.println("startDate " + startDate);
                        mYear = datePicker.getYear();
                        mMonth = datePicker.getMonth();
                        mDay = datePicker.getDayOfMonth();
                        // The dialog is closed before the reload; the page is reset to START_PAGE
                        // so the reload starts from the first page for the new date.
                        dialog.cancel();
                        //按照选择的日期，重新加载数据
                        page = START_PAGE;
                        refresh();
                    }

                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                builder.create().show();
                break;
        }
    }

    /**
     * 获取历史订单
     */
    retrofit.Callback<Response<List<ListMyOrder.Order>>> listOrdersCallback = new retrofit.Callback<Response<List<ListMyOrder.Order>>>() {
        @Override
        public void success(Response<List<ListMyOrder.Order>> listResponse, retrofit.client.Response response) {
            LoadingView.closeLoadingDialog();
            // A null body only closes the dialog, and neither refreshComplete nor showMessage is
            // called.
            if (listResponse != null) {
                if (listResponse.flag == Response.SUCCESS && listResponse.data != null) {
                    // A success flag with non-null data hands the list to refreshComplete. Any
                    // other flag, or null data, goes to showMessage, whose success callback
                    // repeats the request with the current startDate, page and count.
                    refreshComplete(listResponse.data);
                } else {
                    showMessage(listResponse.flag, "", new retrofit.Callback() {
                        @Override
                        public void success(Object o, retrofit.client.Response response) {
                            LoadingView.showMyLoadingDialog(OrderHistoryActivity.this, "", null);
                            iOrder.listMyOrder(new ListMyOrder.ListMyOrderRequest(startDate, page, count),
                                    listOrdersCallback);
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
            // On a transport error the dialog is closed, the error is shown, and refreshComplete()
            // is called with no data so the pull-to-refresh state ends.
            LoadingView.closeLoadingDialog();
            showError(error);
            refreshComplete();
        }
    };

    /**
     * 取消订单
     */
    retrofit.Callback<Response> cancelOrderCallback = new retrofit.Callback<Response>() {
        @Override
        public void success(Response response, retrofit.client.Response response2) {
            // On success the list is reloaded from the first page. On any other flag the server
            // message goes to showMessage, whose retry posts the cancel again for the stored
            // ordernum.
            LoadingView.closeLoadingDialog();
            if (response != null) {
                if (response.flag == Response.SUCCESS) {
                    //提交成功，刷新列表
                    page = START_PAGE;
                    refresh();
                } else {
                    showMessage(response.flag, response.message, new retrofit.Callback() {
                        @Override
                        public void success(Object o, retrofit.client.Response response) {
                            LoadingView.showMyLoadingDialog(OrderHistoryActivity.this, "", null);
                            iOrder.cancelOrder(new CancelOrder.CancelOrderRequest(ordernum), cancelOrderCallback);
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
            // A failed cancel only shows the error with a fixed text; the list is not reloaded.
            LoadingView.closeLoadingDialog();
            showError(error, "取消失败");
        }
    };

    @Override
    protected void onResume() {
        // Because this runs on the first start as well as on every return, this is where the list
        // is first fetched; each resume reloads from the first page.
        super.onResume();
        page = START_PAGE;
        refresh();
    }

    @Override
    public void cancel(String orderNum) {
        // Stored before the dialog so both the confirm button and the retry in cancelOrderCallback
        // use the same number.
        ordernum = orderNum;
        new AlertDialog.Builder(this)
                .setTitle("确认要取消订单吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        //确定取消订单
                        LoadingView.showMyLoadingDialog(OrderHistoryActivity.this, "", null);
                        iOrder.cancelOrder(new CancelOrder.CancelOrderRequest(ordernum), cancelOrderCallback);
                    }
                })
                .setNegativeButton("返回", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }
}
