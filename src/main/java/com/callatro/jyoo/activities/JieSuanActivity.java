/*
 * Drives the order checkout screen. Setup sends two requests back to back: the settlement summary
 * (buyend) and the user's address list, and their replies may arrive in either order. The
 * settlement reply then asks for the points offer and, once the delivery choice is known, the
 * freight. The user picks an address or store pickup, a coupon, points and a pay mode from the
 * list, all of which feed the shared amounts that updateCanPay combines into canPay. commit posts
 * one pay-mode entry per source of money. For the WX_PAY and ZFB_PAY modes, the reply's BeeCloud
 * credentials start a PayTools payment whose listener ends the activity.
 */
package com.callatro.jyoo.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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
import android.widget.Toast;

import cn.beecloud.BeeCloud;

import com.callatro.firupdate.DigitalUtil;
import com.callatro.jyoo.MyApplication;
import com.callatro.jyoo.R;
import com.callatro.jyoo.adapter.PayMethodAdapter;
import com.callatro.jyoo.networks.Response;
import com.callatro.jyoo.networks.RetrofitUtils;
import com.callatro.jyoo.networks.api.IAddress;
import com.callatro.jyoo.networks.api.ICard;
import com.callatro.jyoo.networks.api.IOrder;
import com.callatro.jyoo.networks.api.IShoppingcar;
import com.callatro.jyoo.networks.data.BuyEnd;
import com.callatro.jyoo.networks.data.GetFreight;
import com.callatro.jyoo.networks.data.ListCoupon;
import com.callatro.jyoo.networks.data.ListUserAddress;
import com.callatro.jyoo.networks.data.MobilePay;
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
 * 结算界面
 */
public class JieSuanActivity extends SPayActivity implements View.OnClickListener {
    /**
     * Pay-mode ids compared with payMode_radio; only these two make an order reply start a
     * PayTools payment instead of finishing at once.
     */
    public static final int WX_PAY = 7;
    public static final int ZFB_PAY = 6;
    /**
     * Request codes that onActivityResult uses to tell the address chooser's result from the
     * coupon chooser's.
     */
    private static final int REQUEST_ADDRESS = 1;
    private static final int REQUEST_COUPON = 2;
    /**
     * Settlement and points labels: amountStr4 prints a fractional points count with %f, and
     * amountStr5 prints a whole count with %d.
     */
    final String amountStr1 = "共%d种商品，实付%s元，优惠%s元";
    final String amountStr2 = "共%d种商品，实付%s元";
    final String amountStr3 = "尚需支付%s元";
    final String amountStr4 = "可用%f积分抵￥%s";
    final String amountStr5 = "可用%d积分抵￥%s";
    /**
     * -1 means no coupon has been chosen yet; onActivityResult checks it to decide whether an
     * earlier coupon amount is added back before the new one is taken off.
     */
    int couponId = -1;
    /**
     * Holds a chosen address id, or one of the BuyEnd sentinels SEND_UNSELECT or SEND_DAODIAN; it
     * is sent in the freight and order-commit requests.
     */
    int sendId;
    /**
     * Deductions that updateCanPay subtracts from totalMoney; jfMoney is 0 unless the points box
     * is checked.
     */
    float couponMoney = 0;
    float jfMoney;
    /**
     * totalMoney is the settlement's actmoney; canPay is what is still owed after coupon, points
     * and freight.
     */
    float totalMoney;
    float canPay;
    float jfMoneyCanUse;//积分可抵扣的金额

    /**
     * These flags decide whether commit adds coupon and points entries, whether the card password
     * is asked for, and whether cash on delivery is refused.
     */
    boolean isUsedCoupon;
    boolean isUsedJF;
    /**
     * Points count from the points reply, sent in the points pay-mode entry.
     */
    float useScore;
    /**
     * Card password from the dialog; it goes into every order-commit request, including a retry,
     * and stays null if the dialog was never confirmed.
     */
    String Cpassword;
    /**
     * Set only by the points reply; while false, the checkbox listener refuses to apply points.
     */
    public boolean jfCanUse = false;//当订单满足一定条件才可使用积分

    /**
     * Trade number from the payment reply; it is also passed back in every later order-commit
     * request.
     */
    public String tradeNo;
    public PayTools payTools;
    public String wxappid;
    public String payChannel;

    /**
     * Channel codes that commit puts in payChannel for the two online pay modes.
     */
    public final String CHANNEL_WX = "WX_APP";
    public final String CHANNEL_ZFB = "ALI_APP";
    IShoppingcar iShoppingcar;
    ICard iCard;
    IOrder iOrder;
    IAddress iAddress;

    LinearLayout cardLayout, jfLayout, couponLayout;
    Button commit;
    TextView couponMoneyText, jfText, name, tel, address, chooseAddress, des, money, ddzt, distribute;
    ListCoupon.Coupon selectItem;
    public PayMethodAdapter adapter;
    public ListView payList;
    public PayTools.OnPayEndListener onPayEndListener;
    /**
     * Built fresh by commit and reused unchanged if the order-commit retry is taken.
     */
    List<OrderCommit.PayMode> paylist;
    CheckBox jfCheckBox;
    View addressView;

    EditText edit;
    /**
     * Set from the freight reply; updateCanPay adds it to canPay, and commit sends it with the
     * order.
     */
    private float freight;//运费

    @Override
    public void setView() {
        setContentView(R.layout.activity_jie_suan);
    }

    @Override
    public void initView() {
        super.initView();
        setTitleName("提交订单");
        ddzt = (TextView) findViewById(R.id.ddzt);
        ddzt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_little_right, 0);
        name = (TextView) findViewById(R.id.name);
        des = (TextView) findViewById(R.id.des);
        tel = (TextView) findViewById(R.id.tel);
        money = (TextView) findViewById(R.id.money);
        address = (TextView) findViewById(R.id.address);
        addressView = findViewById(R.id.addressview);
        couponMoneyText = (TextView) findViewById(R.id.couponMoney);
        chooseAddress = (TextView) findViewById(R.id.chooseAddress);

        addressView.setVisibility(View.GONE);
        findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
        payList = (ListView) findViewById(R.id.payList);
        jfCheckBox = (CheckBox) findViewById(R.id.jfCheckBox);
        cardLayout = (LinearLayout) findViewById(R.id.cardLayout);
        couponLayout = (LinearLayout) findViewById(R.id.couponLayout);
        jfLayout = (LinearLayout) findViewById(R.id.jfLayout);
        commit = (Button) findViewById(R.id.commit);
        edit = (EditText) findViewById(R.id.edit);
        jfText = (TextView) findViewById(R.id.jfText);
        distribute = (TextView) findViewById(R.id.distribute);
    }

    @Override
    public void setData() {
        super.setData();
        iShoppingcar = RetrofitUtils.getRestAdapterInstance(this).create(IShoppingcar.class);
        iCard = RetrofitUtils.getRestAdapterInstance(this).create(ICard.class);
        iOrder = RetrofitUtils.getRestAdapterInstance(this).create(IOrder.class);
        // Any payment outcome closes the screen: success returns RESULT_OK, while failure and
        // cancel both return RESULT_CANCELED.
        onPayEndListener = new PayTools.OnPayEndListener() {
            @Override
            public void onPaySuccess() {
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onPayFail() {
                setResult(RESULT_CANCELED);
                finish();
            }

            @Override
            public void onPayCancel() {
                setResult(RESULT_CANCELED);
                finish();
            }
        };
        initAddress();
        goSettle();
    }

    @Override
    public void setListener() {
        super.setListener();
        addressView.setOnClickListener(this);
        ddzt.setOnClickListener(this);
        chooseAddress.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
        commit.setOnClickListener(this);

        jfCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (jfCanUse) {
                    if (isChecked) {//选中积分抵扣
                        jfMoney = jfMoneyCanUse;
                        isUsedJF = true;
                    } else {//取消选中
                        isUsedJF = false;
                        jfMoney = 0;
                    }
                    updateCanPay();
                } else {
                    // Without a points offer, the box is reverted so no points are applied.
                    jfCheckBox.setChecked(false);
                    showToast("积分抵现无法使用");
                }
            }
        });
        payList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selection is single-choice: an accepted tap marks only that row as checked and
                // sets the mode. Stored-value card rows need MyApplication.isOpenCardPay. Mode 1 is
                // refused while points or a coupon are in use.
                String name = adapter.getItem(position).paymodename;
                List<Boolean> isCheckList = adapter.getCheckList();
                // The card branch is chosen by the pay mode's display name, not by its id.
                if (name.equals("储值卡")) {//如果是储值卡支付就判断是否开通
                    if (MyApplication.isOpenCardPay) {//开通
                        for (int i = 0; i < isCheckList.size(); i++) {
                            if (i == position) {
                                isCheckList.set(i, true);
                            } else {
                                isCheckList.set(i, false);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } else {//没开通
                        showToast("尚未开通卡支付");
                        return;
                    }
                } else {//除储值卡外，还有货到付款
                    if (adapter.getItem(position).paymodeid == Constants.PAYMODE_HDF) {//选择的是货到付款,判断能不能用
                        if (isUsedJF || isUsedCoupon) {//如果使用了积分或者优惠券，货到付款不能使用
                            showToast("货到付款和积分或优惠券不能同时使用");
                            return;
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
                // A refused tap returns before this line, so payMode_radio keeps the previous
                // choice.
                payMode_radio = adapter.getItem(position).paymodeid;//用户选中的那个paymode
            }
        });
    }

    /**
     * Set on the first default address found and never cleared in this class.
     */
    private boolean isHaveDefaultAddress = false;

    public void initAddress() {
        iAddress = RetrofitUtils.getRestAdapterInstance(this).create(IAddress.class);
        // Send flag 1 means the store delivers, so addresses are loaded and the pickup label is
        // hidden; otherwise the pickup label is shown and the address prompt hidden.
        if (MyApplication.getInstance().getSendFlag() == 1) {//是否提供上门订单服务
            ddzt.setVisibility(View.GONE);
            iAddress.listUserAdress(new ListUserAddress.ListUserAddressRequest(), addressCallback);
        } else {//不提供配送服务，自提
            chooseAddress.setVisibility(View.GONE);
            ddzt.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Finds the first address marked isdefault == 1 and shows it as the delivery address, unless
     * the settlement reply has already fixed the delivery state.
     */
    retrofit.Callback<Response<List<ListUserAddress.ListUserAddressResponse>>> addressCallback = new retrofit.Callback<Response<List<ListUserAddress.ListUserAddressResponse>>>() {
        @Override
        public void success(Response<List<ListUserAddress.ListUserAddressResponse>> listResponse, retrofit.client.Response response) {
            LoadingView.closeLoadingDialog();
            if (listResponse != null) {
                if (listResponse.flag == Response.SUCCESS && listResponse.data != null) {
                    ListUserAddress.ListUserAddressResponse defaultAddress = null;
                    List<ListUserAddress.ListUserAddressResponse> list = listResponse.data;
                    if (list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            ListUserAddress.ListUserAddressResponse item = list.get(i);
                            if (item.isdefault == 1) {//是默认收货地址
                                isHaveDefaultAddress = true;
                                defaultAddress = item;
                                break;
                            }
                        }
                    }
                    // A settlement reply that came first and asked for an address (sendId -1) or
                    // chose pickup (ddzt shown) keeps its state, as it does when it comes second.
                    if (isHaveDefaultAddress && defaultAddress != null && sendId != BuyEnd.BuyEndResponse.SEND_UNSELECT && ddzt.getVisibility() != View.VISIBLE) {
                        sendId = defaultAddress.id;
                        name.setText(Uri.decode(defaultAddress.username));
                        tel.setText(defaultAddress.phone);
                        address.setText(Uri.decode(defaultAddress.address));

                        addressView.setVisibility(View.VISIBLE);
                        chooseAddress.setVisibility(View.GONE);
                    } else {//没有默认收货地址
                        addressView.setVisibility(View.GONE);
                    }
                } else {
                    // The callback given to showMessage repeats the address request when its
                    // success runs; a transport failure of the address request shows nothing.
                    showMessage(listResponse.flag, listResponse.message, new retrofit.Callback() {
                        @Override
                        public void success(Object o, retrofit.client.Response response) {
                            iAddress.listUserAdress(new ListUserAddress.ListUserAddressRequest(), addressCallback);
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
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.couponLayout:
                // Opening the chooser first removes the current coupon from canPay, so the chooser
                // sees the amount without it. Example: total 100, coupon 10, freight 5: canPay
                // goes from 95 to 105 and 105 is passed.
                if (canPay != 0) {
                    couponMoney = 0;
                    updateCanPay();
                    startActivityForResult(new Intent(this, ChooseCouponActivity.class).putExtra("EXTRA_PAYAMOUNT", totalMoney).putExtra("EXTRA_PAY_NUMBER", canPay), REQUEST_COUPON);
                } else
                    showToast("无需使用优惠券");
                break;
            case R.id.commit:
                // A visible address prompt means settlement asked for an address that has not been
                // picked yet.
                if (chooseAddress.getVisibility() == View.VISIBLE) {
                    showToast("请选择收货地址");
                } else {//有收货地址信息
                    if (payMode_radio == Constants.PAYMODE_HDF) {//如果是使用货到付款
                        if (isUsedJF || isUsedCoupon) {//如果使用了积分或者优惠券，货到付款不能使用
                            showToast("货到付款和积分或优惠券不能同时使用");
                            return;
                        }
                    }
                    // Points, a coupon or the card pay mode all need the card password, so these
                    // go through the dialog, which calls commit itself. A payMode_radio of 0 means
                    // no pay mode was tapped.
                    if (isUsedJF || isUsedCoupon || payMode_radio == Constants.PAYMODE_CARD) {//需要输入卡支付密码
                        if (payMode_radio == 0)//尚未设置支付方式
                            showToast("支付方式不正确");
                        else
                            inputPassword();
                    } else {//没有使用积分或者优惠券
                        if (payMode_radio == 0) {
                            showToast("支付方式不正确");
                        } else
                            commit();
                    }
                }
                break;
            case R.id.chooseAddress:
            case R.id.ddzt:
            case R.id.addressview:
                // The pickup label, the address block and the address prompt all open the same
                // chooser, and only when the store delivers.
                if (MyApplication.getInstance().getSendFlag() == 1)
                    startActivityForResult(new Intent(this, AddressListActivity.class).putExtra("EXTRA_FLAG", "jiesuan"), REQUEST_ADDRESS);
                else
                    showToast("当前门店不配送");
                break;
            default:
                break;
        }
    }

    /**
     * On OK the dialog is dismissed before the input is checked, so an empty or wrong-length entry
     * needs another tap on commit. Exactly six characters are required before Cpassword is stored
     * and the order is sent.
     */
    public void inputPassword() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_password,
                (ViewGroup) findViewById(R.id.root));
        final EditText password1 = (EditText) layout.findViewById(R.id.EditText_Pwd1);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请输入卡支付密码");
        builder.setView(layout);
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                String strPassword1 = password1.getText().toString();
                if (TextUtils.isEmpty(strPassword1)) {
                    showToast("请输入卡支付密码");
                } else {
                    if (strPassword1.length() != 6) {
                        showToast("请输入6位数字");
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

    /**
     * Payment reply handler. It needs app_id, app_secret, wxappid and Tradeno all non-empty;
     * otherwise it does nothing after closing the loading dialog. It then sets the BeeCloud
     * credentials and pays canPay, converted by DecimalFormatUtil.changeY2F, through WeChat or
     * Alipay according to payMode_radio.
     */
    retrofit.Callback<Response<MobilePay.MobilePayResponse>> mobilePayCallback = new retrofit.Callback<Response<MobilePay.MobilePayResponse>>() {
        @Override
        public void success(Response<MobilePay.MobilePayResponse> mobilePayResponseResponse, retrofit.client.Response response) {
            LoadingView.closeLoadingDialog();
            if (mobilePayResponseResponse != null) {
                if (mobilePayResponseResponse.flag == Response.SUCCESS && mobilePayResponseResponse.data != null) {
                    if (!TextUtils.isEmpty(mobilePayResponseResponse.data.app_id) && !TextUtils.isEmpty(mobilePayResponseResponse.data.app_secret) && !TextUtils.isEmpty(mobilePayResponseResponse.data.wxappid) && !TextUtils.isEmpty(mobilePayResponseResponse.data.Tradeno)) {
                        BeeCloud.setAppIdAndSecret(mobilePayResponseResponse.data.app_id, mobilePayResponseResponse.data.app_secret);
                        wxappid = mobilePayResponseResponse.data.wxappid;
                        tradeNo = mobilePayResponseResponse.data.Tradeno;
                        payTools = new PayTools(JieSuanActivity.this, tradeNo,
                                DecimalFormatUtil.changeY2F(canPay));
                        payTools.setOnPayEndListener(onPayEndListener);
                        if (payMode_radio == WX_PAY) {//微信支付
                            payTools.wxPay(wxappid);
                        } else if (payMode_radio == ZFB_PAY) { //支付宝
                            payTools.zfbPay();
                        }
                    }
                } else {
                    showMessage(mobilePayResponseResponse.flag, mobilePayResponseResponse.message, new retrofit.Callback() {
                        @Override
                        public void success(Object o, retrofit.client.Response response) {
                            LoadingView.showMyLoadingDialog(JieSuanActivity.this, "", null);
                            // The retry resends a "pay" request with canPay as text and the
                            // current payChannel.
                            iOrder.mobilePay(new MobilePay.MobilePayRequest(payMode_radio, String.valueOf(canPay), "", "", "pay", payChannel, ""), mobilePayCallback);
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
     * Order reply handler. For the two online modes it needs a beecloud block with app_id,
     * app_secret and tradeno, then pays through PayTools; the listener ends the screen later.
     * Other modes finish at once with RESULT_OK.
     */
    retrofit.Callback<Response<OrderCommit.OrderCommitResponse>> orderCommitCallback = new retrofit.Callback<Response<OrderCommit.OrderCommitResponse>>() {
        @Override
        public void success(Response<OrderCommit.OrderCommitResponse> orderCommitResponseResponse, retrofit.client.Response response) {
            LoadingView.closeLoadingDialog();
            if (orderCommitResponseResponse != null) {
                if (orderCommitResponseResponse.flag == Response.SUCCESS && orderCommitResponseResponse.data != null) {
                    if (payMode_radio == WX_PAY || payMode_radio == ZFB_PAY) {
                        OrderCommit.OrderCommitResponse.Beecloud beecloud = orderCommitResponseResponse.data.beecloud;
                        if (beecloud != null) {
                            if (!TextUtils.isEmpty(beecloud.app_id) && !TextUtils.isEmpty(beecloud.app_secret) && !TextUtils.isEmpty(beecloud.tradeno)) {
                                tradeNo = beecloud.tradeno;
                                Toast.makeText(JieSuanActivity.this, "下单成功", Toast.LENGTH_SHORT).show();
                                BeeCloud.setAppIdAndSecret(beecloud.app_id, beecloud.app_secret);

                                // An empty wxappid keeps any value stored earlier; the WeChat
                                // branch below pays only when some wxappid is known, and otherwise
                                // leaves the screen open.
                                if (!TextUtils.isEmpty(beecloud.wxappid)) {
                                    wxappid = beecloud.wxappid;
                                }
                                payTools = new PayTools(JieSuanActivity.this, tradeNo,
                                        DecimalFormatUtil.changeY2F(canPay));
                                payTools.setOnPayEndListener(onPayEndListener);
                                if (payMode_radio == WX_PAY) {//微信支付
                                    if (!TextUtils.isEmpty(wxappid)) {
                                        payTools.wxPay(wxappid);
                                    }
                                } else if (payMode_radio == ZFB_PAY) { //支付宝
                                    payTools.zfbPay();
                                }
                            } else {
                                showToast("提交失败");
                            }
                        } else {
                            showToast("提交失败");
                        }
                    } else {
                        showToast("提交成功");
                        setResult(RESULT_OK);
                        finish();
                    }
                } else {
                    showMessage(orderCommitResponseResponse.flag, orderCommitResponseResponse.message, new retrofit.Callback() {
                        @Override
                        public void success(Object o, retrofit.client.Response response) {
                            LoadingView.showMyLoadingDialog(JieSuanActivity.this, "", null);
                            // The retry rebuilds the request from current fields, reusing paylist
                            // and whatever tradeNo and Cpassword hold now.
                            iOrder.ordercommit(new OrderCommit.OrderCommitRequest(sendId, edit.getText().toString(), paylist, MyApplication.getInstance().getMemcode(), Cpassword, tradeNo, payChannel, freight), orderCommitCallback);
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

    public void commit() {
        // The chosen mode carries canPay; coupon and points entries follow when used. Example:
        // total 100, coupon 10, points 5, freight 8: entries (mode, 93), (coupon, 10, couponId),
        // (points, 5, useScore).
        paylist = new ArrayList<>();
        paylist.add(new OrderCommit.PayMode(payMode_radio, canPay, 0, 0));
        if (isUsedCoupon) {
            paylist.add(new OrderCommit.PayMode(Constants.PAYMODE_COUPON, couponMoney, couponId, 0));
        }
        if (isUsedJF) {
            paylist.add(new OrderCommit.PayMode(Constants.PAYMODE_JF, jfMoney, 0, useScore));
        }

        // payChannel is set only for the two online modes; for any other mode it keeps its earlier
        // value, null at first.
        if (payMode_radio == WX_PAY || payMode_radio == ZFB_PAY) {
            if (payMode_radio == WX_PAY)
                payChannel = CHANNEL_WX;
            else if (payMode_radio == ZFB_PAY)
                payChannel = CHANNEL_ZFB;
        }
        LoadingView.showMyLoadingDialog(JieSuanActivity.this, "", null);
        iOrder.ordercommit(new OrderCommit.OrderCommitRequest(sendId, edit.getText().toString(), paylist, MyApplication.getInstance().getMemcode(), Cpassword, tradeNo, payChannel, freight), orderCommitCallback);
    }

    /**
     * Settlement reply handler. It sets the delivery state from sendId and resets totalMoney and
     * canPay to actmoney. It fills the summary and pay-mode list, then asks for points and, if
     * delivery is decided, freight. On success it leaves the loading dialog for the points or
     * freight reply to close.
     */
    retrofit.Callback<Response<BuyEnd.BuyEndResponse>> buyEndCallback = new retrofit.Callback<Response<BuyEnd.BuyEndResponse>>() {
        @Override
        public void success(Response<BuyEnd.BuyEndResponse> buyEndResponseResponse, retrofit.client.Response response) {
            if (buyEndResponseResponse != null) {
                if (buyEndResponseResponse.flag == Response.SUCCESS && buyEndResponseResponse.data != null) {
                    // The settlement asks for an address, so only the address prompt is shown, and
                    // freight is not requested.
                    if (buyEndResponseResponse.data.sendId == BuyEnd.BuyEndResponse.SEND_UNSELECT) {//需要选择收货地址
                        sendId = BuyEnd.BuyEndResponse.SEND_UNSELECT;
                        chooseAddress.setVisibility(View.VISIBLE);
                        ddzt.setVisibility(View.GONE);
                        addressView.setVisibility(View.GONE);
                        distribute.setVisibility(View.GONE);
                    } else if (buyEndResponseResponse.data.sendId == BuyEnd.BuyEndResponse.SEND_DAODIAN) {//到店自提
                        showDaoDian();
                    } else {//已设置收货地址
                        sendId = buyEndResponseResponse.data.sendId;
                    }
                    // Example: totalmoney 120, actmoney 100: discount 20, and the label shows paid
                    // 100 with 20 off; with no discount the shorter label is used.
                    float discount = buyEndResponseResponse.data.totalmoney - buyEndResponseResponse.data.actmoney;
                    totalMoney = buyEndResponseResponse.data.actmoney;
                    // canPay is overwritten with the bare total; freight is added again only when
                    // updateCanPay runs from the freight reply.
                    canPay = totalMoney;
                    if (discount == 0) {//没有优惠
                        des.setText(String.format(amountStr2, buyEndResponseResponse.data.Skucount, DecimalFormatUtil.getFormat(buyEndResponseResponse.data.actmoney)));
                    } else {//有优惠
                        des.setText(String.format(amountStr1, buyEndResponseResponse.data.Skucount, DecimalFormatUtil.getFormat(buyEndResponseResponse.data.actmoney), DecimalFormatUtil.getFormat(discount)));
                    }
                    money.setText(String.format(amountStr3, DecimalFormatUtil.getFormat(canPay)));
                    if (buyEndResponseResponse.data.Paymodelist.size() > 0) {
                        List<PaymodelistEntity> dataList = new ArrayList<>();
                        for (int i = 0; i < buyEndResponseResponse.data.Paymodelist.size(); i++) {
                            PaymodelistEntity entity = buyEndResponseResponse.data.Paymodelist.get(i);
                            // Coupon and points modes are left out because they have their own
                            // controls. The adapter is replaced only if at least one mode remains.
                            if (entity.paymodeid != Constants.PAYMODE_COUPON && entity.paymodeid != Constants.PAYMODE_JF)
                                dataList.add(entity);
                        }
                        if (dataList.size() > 0) {
                            adapter = new PayMethodAdapter(JieSuanActivity.this, dataList);
                            payList.setAdapter(adapter);
                        }
                    }
                    distribute.setText("运费:" + DigitalUtil.showInt(buyEndResponseResponse.data.freight) + "元");
                    getScore();
                    if (buyEndResponseResponse.data.sendId != BuyEnd.BuyEndResponse.SEND_UNSELECT) {//已确定收货方式，计算运费
                        getFreight();
                    }
                } else {
                    showMessage(buyEndResponseResponse.flag, buyEndResponseResponse.message, new retrofit.Callback() {
                        @Override
                        public void success(Object o, retrofit.client.Response response) {
                            // The settlement retry is sent without reopening the loading dialog.
                            iShoppingcar.buyend(new BuyEnd.BuyEndRequest(""), buyEndCallback);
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

    public void goSettle() {
        LoadingView.showMyLoadingDialog(JieSuanActivity.this, "", null);
        iShoppingcar.buyend(new BuyEnd.BuyEndRequest(""), buyEndCallback);
    }

    /**
     * Freight reply handler: it shows the freight line with the server message, stores the
     * freight, and recomputes canPay so freight is included.
     */
    retrofit.Callback<Response<GetFreight.GetFreightResponse>> freightCallback = new retrofit.Callback<Response<GetFreight.GetFreightResponse>>() {
        @Override
        public void success(Response<GetFreight.GetFreightResponse> getFreightResponseResponse, retrofit.client.Response response) {
            LoadingView.closeLoadingDialog();
            if (getFreightResponseResponse != null) {
                if (getFreightResponseResponse.flag == Response.SUCCESS && getFreightResponseResponse.data != null) {
                    distribute.setVisibility(View.VISIBLE);
                    distribute.setText("运费:" + DigitalUtil.showInt(getFreightResponseResponse.data.freight) + "元" + getFreightResponseResponse.data.message);
                    freight = getFreightResponseResponse.data.freight;
                    updateCanPay();
                } else {
                    showMessage(getFreightResponseResponse.flag, getFreightResponseResponse.message, new retrofit.Callback() {
                        @Override
                        public void success(Object o, retrofit.client.Response response) {
                            LoadingView.showMyLoadingDialog(JieSuanActivity.this, "", null);
                            // The freight retry uses the current sendId, pay mode and totalMoney,
                            // the same inputs as getFreight.
                            iShoppingcar.getFreight(new GetFreight.GetFreightRequest(sendId, payMode_radio, totalMoney), freightCallback);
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
    public void getFreight() {
        LoadingView.showMyLoadingDialog(JieSuanActivity.this, "", null);
        iShoppingcar.getFreight(new GetFreight.GetFreightRequest(sendId, payMode_radio, totalMoney), freightCallback);
    }

    /**
     * Points reply handler: it enables the checkbox logic and records both the points count and
     * the money they cover; a non-success flag disables points.
     */
    retrofit.Callback<Response<PayMoneyjf.PayMoneyjfResponse>> payMoneyjfCallback = new retrofit.Callback<Response<PayMoneyjf.PayMoneyjfResponse>>() {
        @Override
        public void success(Response<PayMoneyjf.PayMoneyjfResponse> payMoneyjfResponseResponse, retrofit.client.Response response) {
            LoadingView.closeLoadingDialog();
            if (payMoneyjfResponseResponse != null) {
                if (payMoneyjfResponseResponse.flag == Response.SUCCESS && payMoneyjfResponseResponse.data != null) {
                    jfCanUse = true;
                    useScore = payMoneyjfResponseResponse.data.useScore;
                    int jfInt = (int) payMoneyjfResponseResponse.data.useScore;
                    jfMoneyCanUse = payMoneyjfResponseResponse.data.Money;
                    // A whole points count uses the %d label. Example: 150.0 becomes jfInt 150 and
                    // is shown as 150; 150.5 goes through %f and is shown with six decimals.
                    if ((payMoneyjfResponseResponse.data.useScore - jfInt) == 0) {
                        jfText.setText(String.format(amountStr5, jfInt, DecimalFormatUtil.getFormat(payMoneyjfResponseResponse.data.Money)));
                    } else
                        jfText.setText(String.format(amountStr4, payMoneyjfResponseResponse.data.useScore, DecimalFormatUtil.getFormat(payMoneyjfResponseResponse.data.Money)));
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

    /**
     * Sends both canPay and totalMoney. It runs after settlement, when the two are equal, and
     * again after a coupon is chosen, when canPay is lower.
     */
    public void getScore() {
        iCard.payMoneyjf(new PayMoneyjf.PayMoneyjfRequest(canPay, totalMoney), payMoneyjfCallback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // A null address extra means the chooser picked store pickup; freight is requested
            // again in both cases.
            if (requestCode == REQUEST_ADDRESS) {//选择收货地址返回
                ListUserAddress.ListUserAddressResponse addressResponse = data.getParcelableExtra("EXTRA_ADDRESS");
                if (addressResponse == null) {//没有收货地址，所以是选择了“到店自提”
                    showDaoDian();
                } else {//有收货地址信息
                    chooseAddress.setVisibility(View.GONE);
                    sendId = addressResponse.id;
                    name.setText(Uri.decode(addressResponse.username));
                    tel.setText(addressResponse.phone);
                    address.setText(Uri.decode(addressResponse.address));

                    ddzt.setVisibility(View.GONE);
                    addressView.setVisibility(View.VISIBLE);
                }
                getFreight();
            } else if (requestCode == REQUEST_COUPON) {//选择优惠券返回
                isUsedCoupon = true;
                selectItem = (ListCoupon.Coupon) data.getSerializableExtra("coupon");
                couponMoneyText.setText("" + selectItem.usemoney);
                if (couponId != -1) {//之前选过优惠券
                    // Example: total 100, freight 5; opening the chooser zeroed couponMoney, so
                    // canPay is 105. A 20 coupon gives 105 + 0 − 20 = 85, and updateCanPay below
                    // recomputes the same 85 from the parts.
                    canPay = canPay + couponMoney - selectItem.usemoney;
                } else//之前没选过优惠券
                    canPay -= selectItem.usemoney;
                couponId = selectItem.tickid;
                couponMoney = selectItem.usemoney;
                // Points are dropped whenever a coupon is chosen, and getScore asks again because
                // the points offer depends on the new canPay.
                jfMoney = 0;
                jfCheckBox.setChecked(false);
                updateCanPay();
                getScore();
            }
        } else if (resultCode == RESULT_CANCELED) {
            if (requestCode == REQUEST_COUPON) {
                // Cancelling the chooser restores the last chosen coupon's amount, which opening
                // the chooser had zeroed; with no coupon ever chosen, couponMoney stays 0.
                if (selectItem != null) {
                    couponMoney = selectItem.usemoney;
                    updateCanPay();
                }
            }
        }
    }

    private void showDaoDian() {
        // Hiding the address prompt lets commit pass its address check while sendId carries the
        // pickup sentinel.
        sendId = BuyEnd.BuyEndResponse.SEND_DAODIAN;
        ddzt.setVisibility(View.VISIBLE);
        addressView.setVisibility(View.GONE);
        chooseAddress.setVisibility(View.GONE);
    }

    /**
     * 更新尚需付款
     */
    public void updateCanPay() {
        // Example: total 100, coupon 10, points 5, freight 8: canPay = 100 − 10 − 5 + 8 = 93.
        canPay = totalMoney - couponMoney - jfMoney + freight;
        money.setText(String.format(amountStr3, DecimalFormatUtil.getFormat(canPay)));
    }
}
