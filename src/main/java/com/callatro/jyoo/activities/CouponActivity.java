/*
 * Loads the user's coupons into a list. initView creates the ICoupon service, shows the loading
 * dialog and sends the request. The shared callback cb closes the dialog and binds a CouponAdapter
 * when the server reports success with at least one coupon. Any other flag goes to showMessage
 * with a callback whose success branch shows the dialog again and resends the same request through
 * cb, so every retry ends up in the same handler.
 */
package com.callatro.jyoo.activities;

import android.view.View;
import android.widget.ListView;

import com.callatro.jyoo.R;
import com.callatro.jyoo.adapter.CouponAdapter;
import com.callatro.jyoo.base.BaseActivity;
import com.callatro.jyoo.networks.Response;
import com.callatro.jyoo.networks.RetrofitUtils;
import com.callatro.jyoo.networks.api.ICoupon;
import com.callatro.jyoo.networks.data.ListCoupon;
import com.callatro.jyoo.views.LoadingView;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;

public class CouponActivity extends BaseActivity {

    ListView listView;
    ICoupon iCoupon;
    List<ListCoupon.Coupon> list;
    CouponAdapter adapter;

    @Override
    public void setView() {
        setContentView(R.layout.activity_coupon);
    }

    @Override
    public void initView() {
        super.initView();
        findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
        setTitleName("优惠券");
        listView = (ListView) findViewById(R.id.listView);
        // The service comes from the rest adapter built for this activity and is kept in a field
        // so the retry callback inside cb can reuse it.
        iCoupon = RetrofitUtils.getRestAdapterInstance(this).create(ICoupon.class);
        LoadingView.showLoadingDialog(this, "");
        iCoupon.listCoupon(new ListCoupon.ListCouponRequest(), cb);
    }

    /**
     * cb is a field initialised at construction, so it already exists when initView passes it. The
     * nested retry refers back to cb itself.
     */
    Callback<Response<List<ListCoupon.Coupon>>> cb = new Callback<Response<List<ListCoupon.Coupon>>>() {
        @Override
        public void success(Response<List<ListCoupon.Coupon>> listResponse, retrofit.client.Response response) {
            LoadingView.closeLoadingDialog();

            if (listResponse != null) {
                if (listResponse.flag == Response.SUCCESS && listResponse.data != null) {
                    List<ListCoupon.Coupon> coupons = listResponse.data;
                    // An empty or missing list leaves the ListView without an adapter and shows no
                    // message.
                    if (coupons != null && coupons.size() > 0) {
                        adapter = new CouponAdapter(CouponActivity.this, coupons);
                        listView.setAdapter(adapter);
                    }

                } else
                    showMessage(listResponse.flag, listResponse.message, new Callback() {
                        @Override
                        public void success(Object o, retrofit.client.Response response) {
                            LoadingView.showLoadingDialog(CouponActivity.this, "");
                            iCoupon.listCoupon(new ListCoupon.ListCouponRequest(), cb);
                        }

                        @Override
                        public void failure(RetrofitError error) {
                        }
                    });
            }
        }

        @Override
        public void failure(RetrofitError error) {
            // On a network failure the dialog is closed and the error is reported once, with no
            // retry offered.
            LoadingView.closeLoadingDialog();
            showError(error);
        }
    };
}
