/*
 * Confirms a card recharge or payment and submits it. The intent supplies the card number,
 * moneyType ("add" or "pay") and one amount. getMoney posts these to reChargeToPay, and its
 * callback fills in the other amount and the list of payment modes. Tapping a mode marks only that
 * row and stores its id in payMode_radio. Commit calls goToPay, which sets a channel string for
 * the two online modes and posts reChargePay. For those modes the response's BeeCloud keys and
 * trade number start a PayTools payment whose end listener sets the result and finishes; other
 * modes finish with RESULT_OK at once.
 */
package com.callatro.jyoo.activities;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.beecloud.BeeCloud;

import com.callatro.jyoo.R;
import com.callatro.jyoo.adapter.PayMethodAdapter;
import com.callatro.jyoo.networks.Response;
import com.callatro.jyoo.networks.RetrofitUtils;
import com.callatro.jyoo.networks.api.IPay;
import com.callatro.jyoo.networks.data.PaymodelistEntity;
import com.callatro.jyoo.networks.data.RechargePay;
import com.callatro.jyoo.networks.data.RechargeToPay;
import com.callatro.jyoo.utils.DecimalFormatUtil;
import com.callatro.jyoo.utils.PayTools;
import com.callatro.jyoo.views.LoadingView;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;

public class RechargeToPayActivity extends SPayActivity implements View.OnClickListener {
    private String cardNum;
    /**
     * "add" means presentMoney comes from the intent, and "pay" means payMoney does; getMoney
     * sends nothing when this or cardNum is empty.
     */
    private String moneyType;
    private TextView cardNumText;
    private TextView presentMoneyText;
    private TextView payMoneyText;
    private Button commitButton;
    public ListView payList;
    public PayMethodAdapter adapter;

    /**
     * Both amounts are sent to reChargePay; whichever one did not come from the intent is filled
     * from the reChargeToPay response.
     */
    private float payMoney;
    private float presentMoney;
    private IPay iPay;

    @Override
    public void setView() {
        setContentView(R.layout.activity_recharge_to_pay);
    }

    @Override
    public void initView() {
        super.initView();
        setTitleName("提交订单");
        findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
        cardNumText = (TextView) findViewById(R.id.cardNumText);
        presentMoneyText = (TextView) findViewById(R.id.presentMoneyText);
        payMoneyText = (TextView) findViewById(R.id.payMoneyText);
        payList = (ListView) findViewById(R.id.payList);
        commitButton = (Button) findViewById(R.id.commit);
    }

    @Override
    public void setListener() {
        super.setListener();
        commitButton.setOnClickListener(this);
        payList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String paymodename = adapter.getItem(position).paymodename;
                List<Boolean> isCheckList = adapter.getCheckList();
                // The loop leaves exactly one entry true, the tapped one; tapping position 2 of 4
                // rows gives false, false, true, false.
                for (int i = 0; i < isCheckList.size(); i++) {
                    if (i == position) {
                        isCheckList.set(i, true);
                    } else {
                        isCheckList.set(i, false);
                    }
                }
                adapter.notifyDataSetChanged();
                // payMode_radio, declared outside this class, holds the chosen mode id that
                // goToPay and rechargePayCallback compare with WX_PAY and ZFB_PAY.
                payMode_radio = adapter.getItem(position).paymodeid;
            }
        });
        // The listener is created here but is only attached to PayTools in rechargePayCallback.
        // Every outcome finishes the activity: success with RESULT_OK, and failure or cancel with
        // RESULT_CANCELED.
        onPayEndListener = new PayTools.OnPayEndListener() {
            @Override
            public void onPaySuccess() {
                //提交成功
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onPayFail() {
                //提交失败
                setResult(RESULT_CANCELED);
                finish();
            }

            @Override
            public void onPayCancel() {
                //用户取消付款
                setResult(RESULT_CANCELED);
                finish();
            }
        };
    }

    @Override
    public void setData() {
        super.setData();
        iPay = RetrofitUtils.getRestAdapterInstance(this).create(IPay.class);
        // With no extras, neither amount is read and no request is sent, so the screen stays
        // empty.
        if (getIntent().getExtras() != null) {
            cardNum = getIntent().getStringExtra("cardNum");
            moneyType = getIntent().getStringExtra("moneyType");

            // Any other moneyType leaves both amounts at 0, and getMoney still sends payMoney
            // through its else branch.
            if ("add".equals(moneyType)) {
                presentMoney = getIntent().getFloatExtra("presentMoney", 0);
                // The float is concatenated directly, so an extra of 100 is shown as 100.0.
                presentMoneyText.setText("充值金额：" + presentMoney);
            } else if ("pay".equals(moneyType)) {
                payMoney = getIntent().getFloatExtra("payMoney", 0);
                payMoneyText.setText("支付金额：" + payMoney);
            }

            if (!TextUtils.isEmpty(cardNum)) {
                cardNumText.setText("卡号：" + cardNum);
            }
            // Runs after the labels are set, so the request carries the amount just read from the
            // intent.
            getMoney();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //点击提交（充值并且支付）
            case R.id.commit:
                goToPay();
                break;
        }
    }

    public void getMoney() {
        if (TextUtils.isEmpty(cardNum) || TextUtils.isEmpty(moneyType)) {
            return;
        }
        LoadingView.showMyLoadingDialog(this, "", null);
        // The amount is sent as a string via "" + float; for example, 50.5f becomes "50.5".
        if (moneyType.equals("add")) {
            iPay.reChargeToPay(new RechargeToPay.RechargeToPayRequest(cardNum, moneyType, "" + presentMoney),
                    rechargeToPayCallback);
        } else {
            iPay.reChargeToPay(new RechargeToPay.RechargeToPayRequest(cardNum, moneyType, "" + payMoney),
                    rechargeToPayCallback);
        }
    }

    retrofit.Callback<Response<RechargeToPay.RechargeToPayResponse>> rechargeToPayCallback = new retrofit.Callback<Response<RechargeToPay.RechargeToPayResponse>>() {
        @Override
        public void success(Response<RechargeToPay.RechargeToPayResponse> rechargeToPayResponseResponse, retrofit.client.Response response) {
            LoadingView.closeLoadingDialog();
            if (rechargeToPayResponseResponse != null) {
                if (rechargeToPayResponseResponse.flag == Response.SUCCESS
                        && rechargeToPayResponseResponse.data != null) {

                    // Server values overwrite both amounts, including the one taken from the
                    // intent, and these are what goToPay later sends.
                    presentMoney = rechargeToPayResponseResponse.data.presentmoney;
                    payMoney = rechargeToPayResponseResponse.data.paymoney;

                    // Only the label that was not filled from the intent is updated here.
                    if (moneyType.equals("add")) {
                        payMoneyText.setText("支付金额：" + payMoney);
                    } else if (moneyType.equals("pay")) {
                        presentMoneyText.setText("充值金额：" + presentMoney);
                    }

                    // Entries are copied into a new list, and the adapter is replaced only when
                    // that list is non-empty; with no modes, any earlier adapter stays on the
                    // list.
                    if (rechargeToPayResponseResponse.data.Paymodelist.size() > 0) {
                        List<PaymodelistEntity> dataList = new ArrayList<>();
                        for (int i = 0; i < rechargeToPayResponseResponse.data.Paymodelist.size(); i++) {
                            PaymodelistEntity paymodelistEntity = rechargeToPayResponseResponse.data.Paymodelist.get(i);
                            dataList.add(paymodelistEntity);
                        }
                        if (dataList.size() > 0) {
                            adapter = new PayMethodAdapter(RechargeToPayActivity.this, dataList);
                            payList.setAdapter(adapter);
                        }
                    }
                } else {
                    // The retry repeats the same reChargeToPay request, using the amount chosen by
                    // moneyType.
                    showMessage(rechargeToPayResponseResponse.flag, rechargeToPayResponseResponse.message, new retrofit.Callback() {
                        @Override
                        public void success(Object o, retrofit.client.Response response) {
                            LoadingView.showMyLoadingDialog(RechargeToPayActivity.this, "", null);
                            if (moneyType.equals("add")) {
                                iPay.reChargeToPay(new RechargeToPay.RechargeToPayRequest(cardNum, moneyType, "" + presentMoney), rechargeToPayCallback);
                            } else {
                                iPay.reChargeToPay(new RechargeToPay.RechargeToPayRequest(cardNum, moneyType, "" + payMoney), rechargeToPayCallback);
                            }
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
            // A transport failure only closes the dialog; no message is shown and the screen keeps
            // its current values.
            LoadingView.closeLoadingDialog();
        }
    };

    public void goToPay() {
        // A channel is set only for modes 7 and 6; other modes send payChannel unchanged, which is
        // null unless an earlier call set it.
        if (payMode_radio == WX_PAY || payMode_radio == ZFB_PAY) {
            //微信支付
            if (payMode_radio == WX_PAY) {
                payChannel = CHANNEL_WX;
            }
            //支付宝
            else if (payMode_radio == ZFB_PAY) {
                payChannel = CHANNEL_ZFB;
            }
        }
        LoadingView.showMyLoadingDialog(this, "", null);
        // Sends payMoney and presentMoney as last updated by rechargeToPayCallback, together with
        // the chosen mode and channel.
        iPay.reChargePay(new RechargePay.RechargePayRequest(cardNum, payMode_radio, payChannel, payMoney, presentMoney),
                rechargePayCallback);
    }

    public final String CHANNEL_WX = "WX_APP";
    public final String CHANNEL_ZFB = "ALI_APP";
    /**
     * Channel string sent with reChargePay: CHANNEL_WX for WX_PAY and CHANNEL_ZFB for ZFB_PAY.
     */
    public String payChannel;
    public static final int WX_PAY = 7; // 微信渠道
    public static final int ZFB_PAY = 6; // 支付宝渠道
    public String wxappid;
    public PayTools payTools;
    /**
     * Trade number from the BeeCloud part of the reChargePay response, handed to PayTools to start
     * the payment.
     */
    public String tradeNo;
    public PayTools.OnPayEndListener onPayEndListener;

    retrofit.Callback<Response<RechargePay.RechargePayResponse>> rechargePayCallback = new retrofit.Callback<Response<RechargePay.RechargePayResponse>>() {
        @Override
        public void success(Response<RechargePay.RechargePayResponse> rechargePayResponseResponse, retrofit.client.Response response) {
            LoadingView.closeLoadingDialog();
            if (rechargePayResponseResponse != null) {
                if (rechargePayResponseResponse.flag == Response.SUCCESS && rechargePayResponseResponse.data != null) {
                    if (payMode_radio == WX_PAY || payMode_radio == ZFB_PAY) {
                        RechargePay.RechargePayResponse.Beecloud beecloud = rechargePayResponseResponse.data.beecloud;
                        if (null != beecloud) {
                            // The app id, app secret and trade number must all be non-empty;
                            // otherwise a failure toast is shown and the activity stays open.
                            if (!TextUtils.isEmpty(beecloud.app_id)
                                    && !TextUtils.isEmpty(beecloud.app_secret)
                                    && !TextUtils.isEmpty(beecloud.tradeno)) {
                                tradeNo = beecloud.tradeno;
                                Toast.makeText(RechargeToPayActivity.this, "下单成功", Toast.LENGTH_SHORT).show();
                                // The BeeCloud keys from the response are set before PayTools is
                                // built, so the payment that follows uses them.
                                BeeCloud.setAppIdAndSecret(beecloud.app_id, beecloud.app_secret);
                                if (!TextUtils.isEmpty(beecloud.wxappid)) {
                                    wxappid = beecloud.wxappid;
                                }
                                // payMoney is passed through DecimalFormatUtil.changeY2F before it
                                // goes to PayTools together with the trade number.
                                payTools = new PayTools(RechargeToPayActivity.this, tradeNo, DecimalFormatUtil.changeY2F(payMoney));
                                payTools.setOnPayEndListener(onPayEndListener);
                                if (payMode_radio == WX_PAY) {
                                    // A WeChat payment starts only when the response carried a
                                    // wxappid; if it did not, nothing starts and no message is
                                    // shown.
                                    if (!TextUtils.isEmpty(wxappid)) {
                                        payTools.wxPay(wxappid);
                                    }
                                } else if (payMode_radio == ZFB_PAY) {
                                    payTools.zfbPay();
                                }
                            } else {
                                showToast("提交失败");
                            }
                        } else {
                            showToast("提交失败");
                        }
                    } else {
                        // Modes other than 7 and 6 complete on the server response alone, with no
                        // BeeCloud step.
                        showToast("提交成功");
                        setResult(RESULT_OK);
                        finish();
                    }

                } else {
                    // On a non-success flag, showMessage's retry resends reChargePay with the same
                    // card, mode, channel and amounts.
                    showMessage(rechargePayResponseResponse.flag, rechargePayResponseResponse.message, new retrofit.Callback() {
                        @Override
                        public void success(Object o, retrofit.client.Response response) {
                            LoadingView.showMyLoadingDialog(RechargeToPayActivity.this, "", null);
                            iPay.reChargePay(new RechargePay.RechargePayRequest(cardNum, payMode_radio, payChannel, payMoney, presentMoney),
                                    rechargePayCallback);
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
            // A transport failure only closes the dialog, and the activity stays open with its
            // current selection.
            LoadingView.closeLoadingDialog();
        }
    };
}
