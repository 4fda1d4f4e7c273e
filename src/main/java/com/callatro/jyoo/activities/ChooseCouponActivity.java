/*
 * Lets the user pick a coupon for a payment and returns it to the caller. initView reads the order
 * total and the payable amount from the intent, shows a loading dialog and requests the usable
 * coupons for those amounts. couponCallback fills the list, or shows a toast and closes when none
 * come back. Tapping a row returns that coupon as the Serializable "coupon" extra with RESULT_OK;
 * back returns RESULT_CANCELED.
 */
package com.callatro.jyoo.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.callatro.jyoo.R;
import com.callatro.jyoo.adapter.CouponAdapter;
import com.callatro.jyoo.base.BaseActivity;
import com.callatro.jyoo.networks.Response;
import com.callatro.jyoo.networks.RetrofitUtils;
import com.callatro.jyoo.networks.api.ICoupon;
import com.callatro.jyoo.networks.data.ListCoupon;
import com.callatro.jyoo.networks.data.PayMoneytick.PayMoneytickRequest;
import com.callatro.jyoo.views.LoadingView;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;

public class ChooseCouponActivity extends BaseActivity {
    ListView listView;
    ICoupon iCoupon;
    CouponAdapter adapter;
    /**
     * Read from EXTRA_PAYAMOUNT and EXTRA_PAY_NUMBER respectively; both fall back to 0 when the
     * caller omits them.
     */
    float totalMoney;
    float canPay;
    /**
     * The last coupon list received. The item click indexes it by row position, which matches the
     * adapter because the adapter is built from this same list.
     */
    List<ListCoupon.Coupon> list;

    @Override
    public void setView() {
        setContentView(R.layout.activity_coupon);
    }

    @Override
    public void initView() {
        super.initView();
        findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
        setTitleName("优惠券");
        // back is re-bound from title_left, with a null check so a layout without that view does
        // not throw.
        back = (ImageButton) findViewById(R.id.title_left);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            });
        }

        listView = (ListView) findViewById(R.id.listView);
        iCoupon = RetrofitUtils.getRestAdapterInstance(this).create(ICoupon.class);
        totalMoney = getIntent().getFloatExtra("EXTRA_PAYAMOUNT", 0);
        canPay = getIntent().getFloatExtra("EXTRA_PAY_NUMBER", 0);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes list directly, since the adapter shows the same list in
                // the same order.
                ListCoupon.Coupon coupon = list.get(position);
                Intent intent = new Intent();
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("coupon", coupon);
                intent.putExtras(mBundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        LoadingView.showMyLoadingDialog(this, "", null);
        // PayMoneytickRequest takes the payable amount first and the order total second.
        iCoupon.payMoneytick(new PayMoneytickRequest(canPay, totalMoney), couponCallback);

    }

    Callback<Response<List<ListCoupon.Coupon>>> couponCallback = new Callback<Response<List<ListCoupon.Coupon>>>() {
        @Override
        public void success(Response<List<ListCoupon.Coupon>> listResponse, retrofit.client.Response response) {
            LoadingView.closeLoadingDialog();
            if (listResponse != null) {
                if (listResponse.flag == Response.SUCCESS && listResponse.data != null) {
                    list = listResponse.data;
                    // An empty list shows a toast and closes without calling setResult, so the
                    // caller receives the default RESULT_CANCELED.
                    if (list != null && list.size() > 0) {
                        adapter = new CouponAdapter(ChooseCouponActivity.this, list);
                        listView.setAdapter(adapter);
                    } else {
                        showToast("无可用的优惠券");
                        finish();
                    }
                } else {
                    // Confirming the message reopens the loading dialog and repeats the same
                    // request with the same amounts.
                    showMessage(listResponse.flag, listResponse.message, new Callback() {
                        @Override
                        public void success(Object o, retrofit.client.Response response) {
                            LoadingView.showMyLoadingDialog(ChooseCouponActivity.this, "", null);
                            iCoupon.payMoneytick(new PayMoneytickRequest(canPay, totalMoney), couponCallback);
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
            // On a network failure the dialog closes and the error is shown; the screen stays open
            // with an empty list.
            LoadingView.closeLoadingDialog();
            showError(error);
        }
    };
}
