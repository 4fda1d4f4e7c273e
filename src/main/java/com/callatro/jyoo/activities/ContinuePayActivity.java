/*
 * Continues payment of an existing order that arrives in the launching intent, collecting the
 * outstanding amount with one chosen payment mode plus an optional coupon and points offset.
 * setData works out the amount still owed, then starts the settlement request and the
 * order-details request side by side. Settlement supplies sendId and the list of payment modes,
 * and then triggers a points quote. The coupon picker, the points checkbox and the payment-mode
 * list all change the shared fields canPay, couponMoney, jfMoney and the inherited payMode_radio.
 * commit() turns those fields into an order-commit request. For modes 6 and 7, the commit response
 * carries credentials that start an in-app payment through PayTools.
 */
package com.callatro.jyoo.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.beecloud.BeeCloud;

import com.callatro.jyoo.MyApplication;
import com.callatro.jyoo.R;
import com.callatro.jyoo.adapter.PayMethodAdapter;
import com.callatro.jyoo.networks.Response;
import com.callatro.jyoo.networks.RetrofitUtils;
import com.callatro.jyoo.networks.api.ICard;
import com.callatro.jyoo.networks.api.IOrder;
import com.callatro.jyoo.networks.api.IShoppingcar;
import com.callatro.jyoo.networks.data.BuyEnd;
import com.callatro.jyoo.networks.data.ListCoupon;
import com.callatro.jyoo.networks.data.ListMyOrder;
import com.callatro.jyoo.networks.data.ListOrderDetails;
import com.callatro.jyoo.networks.data.OrderCommit;
import com.callatro.jyoo.networks.data.PayMoneyjf;
import com.callatro.jyoo.networks.data.PaymodelistEntity;
import com.callatro.jyoo.utils.Constants;
import com.callatro.jyoo.utils.DecimalFormatUtil;
import com.callatro.jyoo.utils.PayTools;
import com.callatro.jyoo.views.LoadingView;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;

/**
 * =============================================
 *
 * Description: 继续支付
 *
 * ==============================================
 */
public class ContinuePayActivity extends SPayActivity implements View.OnClickListener {
    final String amountStr1 = "\u5171%d\u79cd\u5546\u54c1\uff0c\u5b9e\u4ed8%s\u5143\uff0c\u4f18\u60e0%s\u5143";
    final String amountStr2 = "\u5171%d\u79cd\u5546\u54c1\uff0c\u5b9e\u4ed8%s\u5143";
    /**
     * Holds a single %s, filled with the formatted canPay by updateCanPay and by the settlement
     * callback.
     */
    final String amountStr3 = "\u5c1a\u9700\u652f\u4ed8%s\u5143";
    /**
     * Takes a float %f for a fractional points count; amountStr5 below takes an int %d.
     * payMoneyjfCallback chooses between the two.
     */
    final String amountStr4 = "\u53ef\u7528%f\u79ef\u5206\u62b5\uffe5%s";
    final String amountStr5 = "\u53ef\u7528%d\u79ef\u5206\u62b5\uffe5%s";

    private static final int REQUEST_ADDRESS = 1;
    /**
     * Request code passed to startActivityForResult for the coupon picker and matched in
     * onActivityResult.
     */
    private static final int REQUEST_COUPON = 2;

    TextView money;
    public ListView payList;
    CheckBox jfCheckBox;
    EditText edit;
    LinearLayout cardLayout;
    LinearLayout jfLayout;
    TextView jfText;
    LinearLayout couponLayout;
    Button commit;
    TextView couponMoneyText;

    ICard iCard;
    IShoppingcar iShoppingcar;
    IOrder iOrder;

    /**
     * Taken from the settlement response and sent back in every order-commit request, including
     * retries. It stays 0 until buyEndCallback succeeds.
     */
    int sendId;

    public PayMethodAdapter adapter;

    /**
     * Starts as the order number. After a successful commit in mode 6 or 7 it is replaced by the
     * trade number from the response.
     */
    public String tradeNo;
    /**
     * Amount left for the chosen payment mode, kept equal to totalMoney - couponMoney - jfMoney by
     * updateCanPay.
     */
    float canPay;
    /**
     * -1 means no coupon has been picked in this screen yet; onActivityResult tests for it.
     */
    int couponId = -1;
    float couponMoney = 0;
    boolean isUsedCoupon;
    /**
     * Set only by the points checkbox. When true, commit adds a points entry and the password
     * dialog is required.
     */
    boolean isUsedJF;
    /**
     * jfMoney is the offset currently applied to canPay. jfMoneyCanUse is the latest offset quoted
     * by the server.
     */
    float jfMoney;
    float jfMoneyCanUse;
    /**
     * Outstanding order amount before any coupon or points in this screen.
     */
    float totalMoney;
    /**
     * Becomes true only after a successful points quote. While false, the checkbox unchecks
     * itself.
     */
    public boolean jfCanUse = false;
    /**
     * usedCoupon and usedScore come from the order details and mean the order already recorded a
     * coupon or points payment. Either one blocks cash on delivery.
     */
    public boolean usedCoupon;
    public boolean usedScore;

    public String wxappid;

    /**
     * Channel strings sent with the commit. commit() sets payChannel only for WX_PAY and ZFB_PAY;
     * any other mode keeps the previous value, which is null at first.
     */
    public final String CHANNEL_WX = "WX_APP", CHANNEL_ZFB = "ALI_APP";
    // 渠道号
    public String payChannel;

    /**
     * Set only from the password dialog after its length check, then passed as-is in each commit
     * request. It stays null when no dialog was used.
     */
    String Cpassword;

    /**
     * Last coupon returned by the picker, used to restore couponMoney when a later pick is
     * cancelled.
     */
    ListCoupon.Coupon selectItem;

    public PayTools payTools;
    /**
     * Payment-mode ids compared with payMode_radio to decide whether commit starts an in-app
     * payment.
     */
    public static final int ZFB_PAY = 6, WX_PAY = 7;

    public PayTools.OnPayEndListener onPayEndListener;
    public ListMyOrder.Order order;
    /**
     * Points count from the latest quote, sent as the last argument of the points PayMode entry.
     */
    float useScore;

    /**
     * Kept as a field so the retry inside orderCommitCallback resends exactly the same entries.
     */
    List<OrderCommit.PayMode> paylist;

    public int isCanUseCoupon = 0;

    @Override
    public void setView() {
        setContentView(R.layout.activity_continue_pay);
    }

    @Override
    public void initView() {
        super.initView();
        setTitleName("\u63d0\u4ea4\u8ba2\u5355");
        money = (TextView) findViewById(R.id.money);
        // Hides the title bar's right-hand control on this screen.
        findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
        payList = (ListView) findViewById(R.id.payList);
        jfCheckBox = (CheckBox) findViewById(R.id.jfCheckBox);
        cardLayout = (LinearLayout) findViewById(R.id.cardLayout);
        jfLayout = (LinearLayout) findViewById(R.id.jfLayout);
        couponLayout = (LinearLayout) findViewById(R.id.couponLayout);
        couponLayout.setOnClickListener(this);
        commit = (Button) findViewById(R.id.commit);
        commit.setOnClickListener(this);
        edit = (EditText) findViewById(R.id.edit);
        jfText = (TextView) findViewById(R.id.jfText);
        couponMoneyText = (TextView) findViewById(R.id.couponMoney);
    }

    @Override
    public void setData() {
        super.setData();
        // The service proxies must exist before goSettle and listOrderDetails below send their
        // requests.
        iShoppingcar = RetrofitUtils.getRestAdapterInstance(this)
                .create(IShoppingcar.class);
        iCard = RetrofitUtils.getRestAdapterInstance(this).create(ICard.class);
        iOrder = RetrofitUtils.getRestAdapterInstance(this).create(IOrder.class);

        if (getIntent().getExtras() != null) {
            order = (ListMyOrder.Order) getIntent()
                    .getSerializableExtra("order");
            // Example: Actprice 100 with paymoney 30 gives 70. With no coupon or points yet,
            // updateCanPay shows 70. This needs the money view, so initView must already have run.
            totalMoney = order.Actprice - order.paymoney;
            updateCanPay();
            tradeNo = order.ordernum;
        }

        // Handed to PayTools in orderCommitCallback. Each outcome finishes the screen, and only
        // success returns RESULT_OK.
        onPayEndListener = new PayTools.OnPayEndListener() {

            @Override
            public void onPaySuccess() {
                showToast("\u63d0\u4ea4\u6210\u529f");
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onPayFail() {
                showToast("\u652f\u4ed8\u5931\u8d25");
                setResult(RESULT_CANCELED);
                finish();
            }

            @Override
            public void onPayCancel() {
                setResult(RESULT_CANCELED);
                finish();
            }
        };

        // Settlement chains into getScore when it succeeds, while the order-details request below
        // runs at the same time.
        goSettle();

        iOrder.listOrderDetails(new ListOrderDetails.ListOrderDetailsRequest(order.ordernum),
                listOrderDetailsCallback);
    }

    @Override
    public void setListener() {
        super.setListener();
        // Applies or removes the whole quoted offset. Example: totalMoney 70, couponMoney 10 and
        // jfMoneyCanUse 5 give canPay 55 when checked and 60 when unchecked.
        jfCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (jfCanUse) {
                    if (isChecked) {
                        jfMoney = jfMoneyCanUse;
                        isUsedJF = true;
                    } else {
                        isUsedJF = false;
                        jfMoney = 0;
                    }
                    updateCanPay();
                } else {
                    jfCheckBox.setChecked(false);
                    showToast("\u79ef\u5206\u62b5\u73b0\u65e0\u6cd5\u4f7f\u7528");
                }
            }
        });

        // Keeps a single selection: each accepted branch marks only the tapped row in the
        // adapter's check list. A refused row leaves both the list and payMode_radio unchanged.
        payList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The card row is recognised by its display name, while cash on delivery and the
                // other modes are recognised by paymodeid.
                String name = adapter.getItem(position).paymodename;

                List<Boolean> isCheckList = adapter.getCheckList();

                if (name.equals("\u50a8\u503c\u5361")) {
                    // The card row is selectable only when MyApplication.isOpenCardPay is true.
                    if (MyApplication.isOpenCardPay) {
                        for (int i = 0; i < isCheckList.size(); i++) {
                            if (i == position) {
                                isCheckList.set(i, true);
                            } else {
                                isCheckList.set(i, false);
                            }
                        }

                        adapter.notifyDataSetChanged();

                    } else {
                        showToast("\u5c1a\u672a\u5f00\u901a\u5361\u652f\u4ed8");
                        return;
                    }
                } else {
                    // 货到付款
                    if (adapter.getItem(position).paymodeid == Constants.PAYMODE_HDF) {
                        // 已经使用积分或优惠券则不能使用货到付款
                        if (!isUsedJF && !isUsedCoupon && !usedCoupon
                                && !usedScore) {
                            for (int i = 0; i < isCheckList.size(); i++) {
                                if (i == position) {
                                    isCheckList.set(i, true);
                                } else {
                                    isCheckList.set(i, false);
                                }
                            }

                            adapter.notifyDataSetChanged();
                        } else {
                            showToast("\u8d27\u5230\u4ed8\u6b3e\u548c\u79ef\u5206\u6216\u4f18\u60e0\u5238\u4e0d\u80fd\u540c\u65f6\u4f7f\u7528");
                            return;
                        }
                    } else {
                        for (int i = 0; i < isCheckList.size(); i++) {
                            if (i == position) {
                                isCheckList.set(i, true);
                            } else {
                                isCheckList.set(i, false);
                            }
                        }

                        adapter.notifyDataSetChanged();
                    }
                }

                // payMode_radio is inherited and read by commit and by orderCommitCallback. A refused
                // row returns above and leaves it as it was.
                payMode_radio = adapter.getItem(position).paymodeid;
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.couponLayout:
                // Zeroing couponMoney first takes any current coupon out of canPay, so the picker
                // receives the amount without a coupon. Example: total 70 with coupon 10 and no
                // points gives 70 to the picker.
                if (canPay != 0) {
                    couponMoney = 0;
                    updateCanPay();

                    startActivityForResult(new Intent(
                                    ContinuePayActivity.this, ChooseCouponActivity.class)
                                    .putExtra("EXTRA_PAYAMOUNT", totalMoney).putExtra(
                                            "EXTRA_PAY_NUMBER", canPay),
                            REQUEST_COUPON);

                } else {
                    showToast("\u65e0\u9700\u4f7f\u7528\u4e92\u52a8\u5238");
                }
                break;

            case R.id.commit:
                if (order != null && !TextUtils.isEmpty(order.ordernum)) {
                    // Cash on delivery with discounts is checked again here, because discounts can
                    // be added after the mode was chosen.
                    if (canPay > 0) {
                        if (payMode_radio == Constants.PAYMODE_HDF
                                && (isUsedJF || isUsedCoupon || usedCoupon || usedScore)) {
                            showToast("\u8d27\u5230\u4ed8\u6b3e\u548c\u79ef\u5206\u6216\u4f18\u60e0\u5238\u4e0d\u80fd\u540c\u65f6\u4f7f\u7528");
                        } else {
                            // Using points or a coupon in this screen, or paying by card, goes
                            // through the password dialog first. Any other payment commits
                            // directly.
                            if (!isUsedJF && !isUsedCoupon
                                    && payMode_radio != Constants.PAYMODE_CARD) {
                                commit();
                            } else {
                                inputPassword();
                            }
                        }
                    } else {
                        showToast("\u65e0\u9700\u652f\u4ed8");
                    }
                } else {
                    showToast("\u627e\u4e0d\u5230\u8ba2\u5355\u53f7");
                }
                break;
        }
    }

    /**
     * Shows a password dialog. OK accepts only a non-empty entry of exactly six characters, stores
     * it in Cpassword and calls commit. The dialog is dismissed before the check, so a rejected
     * entry needs another tap on commit.
     */
    public void inputPassword() {

        // 获取LayoutInflater对象
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        // 由layout文件创建一个View对象
        final View layout = inflater.inflate(R.layout.dialog_password,
                (ViewGroup) findViewById(R.id.root));

        // 第一次输入密码
        final EditText password1 = (EditText) layout
                .findViewById(R.id.EditText_Pwd1);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("\u8bf7\u8f93\u5165\u5361\u652f\u4ed8\u5bc6\u7801");
        builder.setView(layout);
        builder.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        String strPassword1 = password1.getText().toString();
                        if (TextUtils.isEmpty(strPassword1)) {
                            showToast("\u8bf7\u8f93\u5165\u5361\u652f\u4ed8\u5bc6\u7801");
                        } else {
                            if (strPassword1.length() != 6) {
                                showToast("\u8bf7\u8f93\u51656\u4f4d\u6570\u5b57");
                            } else {
                                Cpassword = strPassword1;
                                commit();
                            }
                        }
                    }

                });
        builder.create();
        builder.show();
    }

    public void commit() {
        paylist = new ArrayList<>();

        // The first entry always carries the chosen mode with all of canPay. Example: total 70,
        // coupon 10 with id 5, and points worth 5 from 500 points give (mode,55,0,0),
        // (points,5,0,500) and (coupon,10,5,0), which add up to 70.
        paylist.add(new OrderCommit.PayMode(payMode_radio, canPay, 0, 0));

        if (isUsedJF) {
            // 积分抵现
            paylist.add(new OrderCommit.PayMode(Constants.PAYMODE_JF, jfMoney, 0, useScore));
        }

        if (isUsedCoupon) {
            // 优惠券
            paylist.add(new OrderCommit.PayMode(Constants.PAYMODE_COUPON, couponMoney, couponId,
                    0));
        }

        if (payMode_radio == WX_PAY || payMode_radio == ZFB_PAY) {
            if (payMode_radio == WX_PAY) {
                payChannel = CHANNEL_WX;
            } else if (payMode_radio == ZFB_PAY) {
                payChannel = CHANNEL_ZFB;
            }
        }

        // The loading dialog is closed by orderCommitCallback on success or failure.
        LoadingView.showMyLoadingDialog(this, "", null);
        // The first commit sends an empty second field; the retry inside orderCommitCallback sends
        // the edit field's text instead.
        iOrder.ordercommit(new OrderCommit.OrderCommitRequest(sendId, "", paylist,
                MyApplication.getInstance().getMemcode(), Cpassword, tradeNo,
                payChannel, 0), orderCommitCallback);
    }

    public void goSettle() {
        // Closed by buyEndCallback, which then fills the payment modes and asks for a points
        // quote.
        LoadingView.showMyLoadingDialog(this, "", null);
        iShoppingcar.buyend(new BuyEnd.BuyEndRequest(tradeNo), buyEndCallback);
    }

    public void getScore() {
        LoadingView.showMyLoadingDialog(this, "", null);
        // Quotes the points offset for the current canPay and totalMoney. It runs after settlement
        // and again after each coupon pick, so the quote reflects the coupon.
        iCard.payMoneyjf(new PayMoneyjf.PayMoneyjfRequest(canPay, totalMoney),
                payMoneyjfCallback);
    }

    public void updateCanPay() {
        // The single formula for the amount still owed. Example: 70 - 10 - 5 = 55, which is then
        // shown through amountStr3.
        canPay = totalMoney - couponMoney - jfMoney;
        money.setText(String.format(amountStr3, DecimalFormatUtil.getFormat(canPay)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the coupon request is handled. A null data intent on RESULT_OK would fail at
        // getSerializableExtra.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case REQUEST_COUPON:
                    // 选择优惠券返回
                    isUsedCoupon = true;
                    selectItem = (ListCoupon.Coupon) data.getSerializableExtra("coupon");
                    couponMoneyText.setText(selectItem.usemoney + "");

                    // 替换之前已选优惠券的金额
                    if (couponId != -1) {
                        // This adjustment is overwritten by updateCanPay below, which recomputes
                        // canPay from totalMoney, the new couponMoney and jfMoney reset to 0.
                        canPay = canPay + couponMoney - selectItem.usemoney;
                    } else {
                        canPay = canPay - selectItem.usemoney;
                    }

                    couponId = selectItem.tickid;
                    couponMoney = selectItem.usemoney;

                    // Points are cleared because the old quote depended on the previous canPay.
                    // Setting jfMoney here matters when the box is already unchecked, since
                    // setChecked(false) then fires no listener.
                    jfMoney = 0;
                    jfCheckBox.setChecked(false);

                    updateCanPay();

                    // Asks for a new quote that reflects the coupon just chosen.
                    getScore();

                    break;
            }

        } else if (resultCode == RESULT_CANCELED) {

            // Cancelling the picker restores the last chosen coupon's amount, which the coupon tap
            // had zeroed. With no earlier pick, couponMoney stays 0.
            if (requestCode == REQUEST_COUPON) {
                if (selectItem != null) {
                    couponMoney = selectItem.usemoney;
                    updateCanPay();
                }
            }
        }
    }

    /**
     * Reads the payments already recorded on the order. A coupon entry hides the coupon row and
     * sets usedCoupon, and a points entry sets usedScore. Any exception during the scan is printed
     * and ignored.
     */
    retrofit.Callback<Response<ListOrderDetails.ListOrderDetailsResponse>> listOrderDetailsCallback = new retrofit.Callback<Response<ListOrderDetails.ListOrderDetailsResponse>>() {

        @Override
        public void success(Response<ListOrderDetails.ListOrderDetailsResponse> listResponse,
                            retrofit.client.Response response) {
            if (listResponse != null) {
                if (listResponse.flag == Response.SUCCESS && listResponse.data != null) {
                    // 检查订单已使用的支付方式
                    try {
                        if (listResponse.data.PayDetail != null && listResponse.data.PayDetail.size() > 0) {
                            for (int i = 0; i < listResponse.data.PayDetail.size(); i++) {
                                ListOrderDetails.ListOrderDetailsResponse.PayDetailEntity item = listResponse.data.PayDetail.get(i);
                                if (item.paymodeid == Constants.PAYMODE_COUPON) {
                                    // 已经使用过优惠券
                                    usedCoupon = true;
                                    couponLayout.setVisibility(View.GONE);
                                }
                                if (item.paymodeid == Constants.PAYMODE_JF) {
                                    // 已经使用过积分抵现
                                    usedScore = true;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Only a null body closes the loading dialog and reports an error here.
                LoadingView.closeLoadingDialog();
                showError(null);
            }
        }

        @Override
        public void failure(RetrofitError error) {
            showError(error);
        }
    };

    /**
     * On success, modes 6 and 7 need app_id, app_secret and tradeno all non-empty before the
     * credentials are set and PayTools is started with canPay converted by
     * DecimalFormatUtil.changeY2F. Any other mode finishes at once with RESULT_OK. An error flag
     * shows the server message, and its callback resends the saved paylist.
     */
    retrofit.Callback<Response<OrderCommit.OrderCommitResponse>> orderCommitCallback = new retrofit.Callback<Response<OrderCommit.OrderCommitResponse>>() {

        @Override
        public void success(Response<OrderCommit.OrderCommitResponse> orderCommitResponseResponse,
                            retrofit.client.Response response) {
            LoadingView.closeLoadingDialog();
            if (orderCommitResponseResponse != null) {
                if (orderCommitResponseResponse.flag == Response.SUCCESS
                        && orderCommitResponseResponse.data != null) {
                    // 提交成功
                    if (payMode_radio == WX_PAY
                            || payMode_radio == ZFB_PAY) {
                        OrderCommit.OrderCommitResponse.Beecloud beecloud = orderCommitResponseResponse.data.beecloud;
                        if (beecloud != null) {
                            if (!TextUtils.isEmpty(beecloud.app_id)
                                    && !TextUtils.isEmpty(beecloud.app_secret)
                                    && !TextUtils.isEmpty(beecloud.tradeno)) {
                                tradeNo = beecloud.tradeno;
                                BeeCloud.setAppIdAndSecret(beecloud.app_id,
                                        beecloud.app_secret);
                                if (!TextUtils.isEmpty(beecloud.wxappid)) {
                                    wxappid = beecloud.wxappid;
                                }

                                payTools = new PayTools(
                                        ContinuePayActivity.this,
                                        tradeNo,
                                        DecimalFormatUtil.changeY2F(canPay));

                                payTools.setOnPayEndListener(onPayEndListener);
                                if (payMode_radio == WX_PAY) {
                                    // In mode 7, payment starts only when a non-empty wxappid is
                                    // present, either from this response or kept from an earlier
                                    // one. Otherwise the screen stays open with no message.
                                    if (!TextUtils.isEmpty(wxappid)) {
                                        payTools.wxPay(wxappid);
                                    }

                                } else if (payMode_radio == ZFB_PAY) {
                                    payTools.zfbPay();
                                }
                            } else {
                                showToast("\u63d0\u4ea4\u5931\u8d25");
                            }
                        } else {
                            showToast("\u63d0\u4ea4\u5931\u8d25");
                        }
                    } else {
                        showToast("\u63d0\u4ea4\u6210\u529f");
                        setResult(RESULT_OK);
                        finish();
                    }
                } else {
                    showMessage(
                            orderCommitResponseResponse.flag,
                            orderCommitResponseResponse.message,
                            new retrofit.Callback() {

                                @Override
                                public void success(Object o,
                                                    retrofit.client.Response response) {
                                    // The retry reopens the loading dialog because this same
                                    // callback will close it again.
                                    LoadingView.showMyLoadingDialog(
                                            ContinuePayActivity.this, "",
                                            null);
                                    iOrder.ordercommit(
                                            new OrderCommit.OrderCommitRequest(sendId,
                                                    edit.getText()
                                                            .toString(),
                                                    paylist, MyApplication
                                                    .getInstance()
                                                    .getMemcode(),
                                                    Cpassword, tradeNo,
                                                    payChannel, 0),
                                            orderCommitCallback);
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
        }
    };

    /**
     * On success, stores sendId, shows canPay and fills the payment list from the server's modes,
     * then requests the points quote. An error flag shows the server message, and its callback
     * resends the settlement request without a loading dialog.
     */
    retrofit.Callback<Response<BuyEnd.BuyEndResponse>> buyEndCallback = new retrofit.Callback<Response<BuyEnd.BuyEndResponse>>() {

        @Override
        public void success(Response<BuyEnd.BuyEndResponse> buyEndResponseResponse,
                            retrofit.client.Response response) {
            LoadingView.closeLoadingDialog();
            if (buyEndResponseResponse != null) {
                if (buyEndResponseResponse.flag == Response.SUCCESS
                        && buyEndResponseResponse.data != null) {
                    sendId = buyEndResponseResponse.data.sendId;

                    // 尚需支付
                    money.setText(String.format(amountStr3,
                            DecimalFormatUtil.getFormat(canPay)));

                    // 支付方式
                    if (buyEndResponseResponse.data.Paymodelist.size() > 0) {
                        List<PaymodelistEntity> dataList = new ArrayList<>();
                        List<PaymodelistEntity> list = buyEndResponseResponse.data.Paymodelist;
                        for (int i = 0; i < list.size(); i++) {
                            PaymodelistEntity item = list.get(i);
                            // 剔除优惠券和积分抵现
                            if (item.paymodeid != Constants.PAYMODE_COUPON && item.paymodeid != Constants.PAYMODE_JF) {
                                dataList.add(item);
                            }
                        }

                        // The adapter is assigned only here, so it stays null when no selectable
                        // mode remains.
                        if (dataList.size() > 0) {
                            adapter = new PayMethodAdapter(
                                    ContinuePayActivity.this, dataList);
                            payList.setAdapter(adapter);
                        }

                    }

                    // The quote is requested after settlement so it uses canPay as computed in
                    // setData.
                    getScore();

                } else {
                    showMessage(buyEndResponseResponse.flag,
                            buyEndResponseResponse.message, new retrofit.Callback() {

                                @Override
                                public void success(Object o,
                                                    retrofit.client.Response response) {
                                    iShoppingcar.buyend(new BuyEnd.BuyEndRequest(
                                                    tradeNo), buyEndCallback
                                    );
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
        }
    };

    /**
     * Stores the quote and enables the points checkbox. An error flag disables it, while a null
     * body or a network failure leaves jfCanUse as it was.
     */
    retrofit.Callback<Response<PayMoneyjf.PayMoneyjfResponse>> payMoneyjfCallback = new retrofit.Callback<Response<PayMoneyjf.PayMoneyjfResponse>>() {

        @Override
        public void success(Response<PayMoneyjf.PayMoneyjfResponse> payMoneyjfResponseResponse,
                            retrofit.client.Response response) {
            LoadingView.closeLoadingDialog();
            if (payMoneyjfResponseResponse != null) {
                if (payMoneyjfResponseResponse.flag == Response.SUCCESS
                        && payMoneyjfResponseResponse.data != null) {
                    jfCanUse = true;
                    useScore = payMoneyjfResponseResponse.data.useScore;
                    int jfInt = (int) payMoneyjfResponseResponse.data.useScore;
                    jfMoneyCanUse = payMoneyjfResponseResponse.data.Money;
                    // Example: useScore 120.0 leaves no fraction, so amountStr5 shows 120.
                    // useScore 120.5 leaves 0.5, so amountStr4 shows the float value.
                    if (payMoneyjfResponseResponse.data.useScore - jfInt == 0) {
                        // 整数
                        jfText.setText(String.format(amountStr5, jfInt,
                                DecimalFormatUtil
                                        .getFormat(payMoneyjfResponseResponse.data.Money)));
                    } else {
                        jfText.setText(String.format(
                                        amountStr4,
                                        payMoneyjfResponseResponse.data.useScore,
                                        DecimalFormatUtil
                                                .getFormat(payMoneyjfResponseResponse.data.Money)));
                    }
                } else {
                    jfCanUse = false;
                }
            }
        }

        @Override
        public void failure(RetrofitError error) {
            LoadingView.closeLoadingDialog();
        }
    };
}
