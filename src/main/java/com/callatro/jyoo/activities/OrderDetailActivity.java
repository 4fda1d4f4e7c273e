/*
 * Shows one order, received as the serializable "order" extra, and lets the user continue paying
 * or cancel it. setData fills in the order number and time right away, so initView must have
 * assigned those views first. setData also shows a loading dialog and requests the order details.
 * The cb callback fills the goods list, address, contact, comment and money totals, then reveals
 * the continue-pay bar and the cancel button depending on flags in the response. Cancelling asks
 * for confirmation, calls IOrder.cancelOrder and closes the screen on success. Continue-pay hands
 * the same order to ContinuePayActivity and closes this screen.
 */
package com.callatro.jyoo.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callatro.jyoo.R;
import com.callatro.jyoo.adapter.OrderItemNewAdapter2;
import com.callatro.jyoo.base.BaseActivity;
import com.callatro.jyoo.networks.Response;
import com.callatro.jyoo.networks.RetrofitUtils;
import com.callatro.jyoo.networks.api.IOrder;
import com.callatro.jyoo.networks.data.CancelOrder;
import com.callatro.jyoo.networks.data.ListMyOrder;
import com.callatro.jyoo.networks.data.ListOrderDetails;
import com.callatro.jyoo.utils.DecimalFormatUtil;
import com.callatro.jyoo.views.LoadingView;
import com.callatro.jyoo.views.MyListView;

import java.util.List;

import retrofit.RetrofitError;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

    TextView ys, sf;

    TextView ok, cancel;
    TextView address, tel, name;

    ListOrderDetails item;
    TextView operate;

    @Override
    public void setView() {
        setContentView(R.layout.activity_order_detail);
    }

    ImageView deleteView;

    @Override
    public void setData() {
        // This dialog is closed by cb when the detail request returns.
        LoadingView.showMyLoadingDialog(this, "", null);
        // If the extra is missing, order is null and no detail request is sent; cancelling also
        // checks order before sending anything.
        order = (ListMyOrder.Order) getIntent().getSerializableExtra("order");
        iOrder = RetrofitUtils.getRestAdapterInstance(this).create(IOrder.class);
        if (order != null) {
            // number and time are only assigned in initView, so this line relies on initView
            // having run before setData.
            number.setText(order.ordernum);
            time.setText(order.Recordtime);
            iOrder.listOrderDetails(new ListOrderDetails.ListOrderDetailsRequest(order.ordernum), cb);
        }
    }

    ListMyOrder.Order order;
    TextView subtotalText, freightText;
    private LinearLayout addressview;
    private TextView addressText;
    private TextView numText, priceText;
    private TextView commandText;
    private TextView nameText;
    private TextView phoneText;
    private TextView needPayMoney;
    private TextView alreadyPayMoney;
    private LinearLayout bottomLayout;
    IOrder iOrder;

    private LinearLayout commandLayout;

    @Override
    public void initView() {
        super.initView();
        setTitleName("订单详情");
        cancel = (TextView) findViewById(R.id.cancel);
        ok = (TextView) findViewById(R.id.ok);
        operate = (TextView) findViewById(R.id.operate);
        state = (TextView) findViewById(R.id.order_state);
        number = (TextView) findViewById(R.id.order_number);
        time = (TextView) findViewById(R.id.order_time);
        numText = (TextView) findViewById(R.id.numText);
        priceText = (TextView) findViewById(R.id.priceText);
        commandText = (TextView) findViewById(R.id.commandText);
        listView = (MyListView) findViewById(R.id.listView);
        commandLayout = (LinearLayout) findViewById(R.id.commandLayout);
        addressview = (LinearLayout) findViewById(R.id.addressview);
        ((ImageView) findViewById(R.id.title_right)).setImageResource(R.drawable.ic_tuijian_right);
        findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
        LayoutInflater inflater = LayoutInflater.from(this);
        View foot = inflater.inflate(R.layout.layout_order_foot2, null);
        // The footer is added here, before cb later calls setAdapter; older Android versions need
        // a ListView footer to be added before an adapter is set. Passing false makes the footer
        // row not selectable.
        listView.addFooterView(foot, null, false);
        // The footer holds the amounts that cb writes with the "元" suffix: ys gets the amount due,
        // sf the amount paid, and the other two get the subtotal and freight.
        ys = (TextView) foot.findViewById(R.id.ysText);
        sf = (TextView) foot.findViewById(R.id.totalmoney);

        freightText = (TextView) foot.findViewById(R.id.freightText);
        subtotalText = (TextView) foot.findViewById(R.id.subtotalText);

        deleteView = (ImageView) findViewById(R.id.delete);
        findViewById(R.id.arrow).setVisibility(View.GONE);
        nameText = (TextView) findViewById(R.id.name);
        phoneText = (TextView) findViewById(R.id.tel);
        addressText = (TextView) findViewById(R.id.address);
        needPayMoney = (TextView) findViewById(R.id.needPayMoney);
        alreadyPayMoney = (TextView) findViewById(R.id.alreadyPayMoney);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom);
    }

    @Override
    public void setListener() {
        super.setListener();
        // The continue-pay and cancel views get their listeners here, but cb only makes them
        // visible when the order's flags allow it.
        findViewById(R.id.ordr_wuliu).setOnClickListener(this);
        findViewById(R.id.continuePay).setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    /**
     * Everything is applied inside one try block, so an exception from any field stops the rest
     * from being set and is only printed. Views are only ever made visible here, never hidden.
     */
    retrofit.Callback<Response<ListOrderDetails.ListOrderDetailsResponse>> cb = new retrofit.Callback<Response<ListOrderDetails.ListOrderDetailsResponse>>() {
        @Override
        public void success(Response<ListOrderDetails.ListOrderDetailsResponse> listResponse, retrofit.client.Response response) {
            LoadingView.closeLoadingDialog();
            if (listResponse != null) {
                if (listResponse.flag == Response.SUCCESS && listResponse.data != null) {
                    try {
                        // An adapter is created only for a non-empty goods list; otherwise the
                        // list keeps no adapter.
                        if (listResponse.data.OrderDetail != null && listResponse.data.OrderDetail.size() > 0) {
                            adapter = new OrderItemNewAdapter2(OrderDetailActivity.this, 0, listResponse.data.OrderDetail);
                            listView.setAdapter(adapter);
                        }
                        if (!TextUtils.isEmpty(listResponse.data.address)) {
                            addressText.setText(listResponse.data.address);
                            addressview.setVisibility(View.VISIBLE);
                        }
                        if (!TextUtils.isEmpty(listResponse.data.phone)) {
                            phoneText.setText(listResponse.data.phone);
                        }
                        if (!TextUtils.isEmpty(listResponse.data.receiver)) {
                            nameText.setText(listResponse.data.receiver);
                        }
                        if (!TextUtils.isEmpty(listResponse.data.comment)) {
                            commandText.setText(listResponse.data.comment);
                            commandLayout.setVisibility(View.VISIBLE);
                        }
                        // paystate 0 reveals both the bottom bar and the continue-pay button, and
                        // cancelflag 1 reveals the cancel button; other values leave them as the
                        // layout defines them.
                        if (listResponse.data.paystate == 0) {
                            bottomLayout.setVisibility(View.VISIBLE);
                            findViewById(R.id.continuePay).setVisibility(View.VISIBLE);
                        }
                        if (listResponse.data.cancelflag == 1) {
                            cancel.setVisibility(View.VISIBLE);
                        }
                        // The amount due is product price plus freight, e.g. Actprice 98.5 and
                        // freight 10 give 108.5 before formatting. The same sum feeds the footer's
                        // ys.
                        needPayMoney.setText(DecimalFormatUtil.getFormat(listResponse.data.Actprice + listResponse.data.freight));
                        alreadyPayMoney.setText(DecimalFormatUtil.getFormat(listResponse.data.paymoney));

                        subtotalText.setText(DecimalFormatUtil.getFormat((listResponse.data.Actprice)) + "元");
                        freightText.setText(DecimalFormatUtil.getFormat((listResponse.data.freight)) + "元");
                        ys.setText(DecimalFormatUtil.getFormat(listResponse.data.Actprice + listResponse.data.freight) + "元");
                        sf.setText(DecimalFormatUtil.getFormat(listResponse.data.paymoney) + "元");
                        if (listResponse.data.PayDetail != null) {
                            listResponse.data.PayDetail.size();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else {
                LoadingView.closeLoadingDialog();
                showError(null);
            }
        }

        @Override
        public void failure(RetrofitError error) {
            LoadingView.closeLoadingDialog();
            showError(error);
        }
    };

    private TextView time;

    private OrderItemNewAdapter2 adapter;
    public MyListView listView;
    public List<ListOrderDetails.Goods> lists;
    TextView state, number;
    /**
     * Request code matched in onActivityResult; a RESULT_OK result is passed back to this screen's
     * caller and then set() runs.
     */
    final private int PINGJIA = 11234;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case PINGJIA:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    set();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Attaches the buy listener to the ok view.
     */
    private void set() {

        ok.setOnClickListener(buy);
    }

    View.OnClickListener buy = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        }

    };

    /**
     * Closes the screen when clicked.
     */
    View.OnClickListener pay = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            finish();
        }

    };
    /**
     * The body is read with the raw Response type, so only its flag and message are used; SUCCESS
     * shows a toast and closes the screen.
     */
    retrofit.Callback<Response> cancelOrderCallback = new retrofit.Callback<Response>() {

        @Override
        public void success(Response response, retrofit.client.Response response2) {

            LoadingView.closeLoadingDialog();
            if (response != null) {
                if (response.flag == Response.SUCCESS) {
                    showToast("取消成功");
                    finish();

                } else {
                    // When a cancel fails, the message's confirm callback sends the same cancel
                    // again through cancelOrderCallback, so the user can retry for as long as it
                    // keeps failing.
                    showMessage(response.flag, response.message, new retrofit.Callback() {
                        @Override
                        public void success(Object o, retrofit.client.Response response) {
                            // order cannot be null here, because the first cancel request is only
                            // sent when order is non-null.
                            LoadingView.showMyLoadingDialog(OrderDetailActivity.this, "", null);
                            iOrder.cancelOrder(new CancelOrder.CancelOrderRequest(order.ordernum), cancelOrderCallback);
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
            LoadingView.closeLoadingDialog();
            // A transport error closes the dialog and shows a fixed cancel-failed message, with no
            // retry offered.
            showError(error, "取消失败");
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ordr_wuliu:
                break;
            case R.id.continuePay:
                // The same order object is passed on, and this screen is closed so going back does
                // not return to it.
                startActivity(new Intent(this, ContinuePayActivity.class).putExtra("order", order));
                finish();
                break;
            case R.id.cancel:
                // Cancelling needs confirmation. The positive button closes the dialog first, then
                // opens the loading dialog and sends the request, which cancelOrderCallback
                // handles.
                new AlertDialog.Builder(this).setTitle("确认要取消订单吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        if (order != null) {
                            LoadingView.showMyLoadingDialog(OrderDetailActivity.this, "", null);
                            iOrder.cancelOrder(new CancelOrder.CancelOrderRequest(order.ordernum), cancelOrderCallback);
                        }

                    }
                }).setNegativeButton("返回", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        //点击取消按钮的逻辑处理：对话框消失

                    }
                })
                        .show();

                break;
            default:
                break;
        }
    }

}
