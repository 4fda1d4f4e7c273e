/*
 * Fetches the user's own barcode and QR code image addresses from the login API and loads them
 * into two image views. A loading dialog covers the request. Any failure, whether a network error,
 * a non-success flag or an exception while handling the reply, shows a toast and closes the
 * screen.
 */
package com.callatro.jyoo.activities;

import android.widget.ImageView;

import com.callatro.jyoo.R;
import com.callatro.jyoo.base.BaseActivity;
import com.callatro.jyoo.networks.Response;
import com.callatro.jyoo.networks.RetrofitUtils;
import com.callatro.jyoo.networks.api.ILogin;
import com.callatro.jyoo.networks.data.SelfInfo;
import com.callatro.jyoo.utils.ImageUtils;
import com.callatro.jyoo.views.LoadingView;

import retrofit.Callback;
import retrofit.RetrofitError;

public class SelfInfoActivity extends BaseActivity {
    ImageView tiaoma;
    ImageView ercode;
    ILogin iLogin;

    @Override
    public void setView() {
        iLogin = RetrofitUtils.getRestAdapterInstance(this).create(ILogin.class);
        setContentView(R.layout.activity_self_info);
    }

    @Override
    public void initView() {
        super.initView();
        tiaoma = (ImageView) findViewById(R.id.tiaoma);
        ercode = (ImageView) findViewById(R.id.ercodeImage);
    }

    @Override
    public void setData() {
        super.setData();
        LoadingView.showLoadingDialog(this, "");
        iLogin.selfInfo(new Callback<com.callatro.jyoo.networks.Response<SelfInfo.SelfInfoResponse>>() {
            @Override
            public void success(com.callatro.jyoo.networks.Response<SelfInfo.SelfInfoResponse> objectResponse, retrofit.client.Response response) {
                try {
                    LoadingView.closeLoadingDialog();
                    // A null reply or any flag other than SUCCESS counts as a failure.
                    if (objectResponse != null && Response.SUCCESS == objectResponse.flag) {
                        ImageUtils.LoadImage(SelfInfoActivity.this, objectResponse.data.mybarcode, tiaoma);
                        ImageUtils.LoadImage(SelfInfoActivity.this, objectResponse.data.myqrcode, ercode);
                    } else {
                        showToast("数据获取失败");
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("数据获取失败");
                    finish();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Closes the dialog first so it does not stay on screen after finish.
                LoadingView.closeLoadingDialog();
                showToast("数据获取失败");
                finish();
            }
        });
    }
}
