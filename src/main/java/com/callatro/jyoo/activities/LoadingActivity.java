/*
 * Splash screen that checks for an app update before it resolves the shop server address and opens
 * login. onCreate builds the ISetting client and calls update, which registers UpdateBrocast for
 * the UpdateServiceNative.UPDATE action. update then starts that service when Utils.isConnected is
 * true, or goes straight to getURL otherwise. The receiver either hands off to UpdateActivity or
 * continues with getURL. getURL stores the returned address and opens LoginActivity after one
 * second, and every failure shows a toast and closes the screen.
 */
package com.callatro.jyoo.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.callatro.jyoo.MyApplication;
import com.callatro.jyoo.R;
import com.callatro.jyoo.base.BaseActivity;
import com.callatro.jyoo.networks.Response;
import com.callatro.jyoo.networks.RetrofitUtils;
import com.callatro.jyoo.networks.api.ISetting;
import com.callatro.jyoo.networks.data.AppURL;
import com.callatro.jyoo.update.fir.UpdateActivity;
import com.callatro.jyoo.update.fir.UpdateServiceNative;
import com.callatro.jyoo.utils.SharedPreferencesUtils;
import com.callatro.jyoo.utils.Utils;
import com.callatro.jyoo.views.LoadingView;

import retrofit.RetrofitError;

public class LoadingActivity extends BaseActivity {

    ISetting iSetting;
    private UpdateBrocast updateBrocast;

    /**
     * Receives the update service's result and decides whether the app leaves for UpdateActivity
     * or goes on to getURL.
     */
    class UpdateBrocast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Intent i = new Intent(context, UpdateActivity.class);
            // Defaults to true, so a result without this extra counts as automatic and the "no new
            // version" toast stays hidden.
            boolean isAutomatic = intent.getBooleanExtra(UpdateServiceNative.IS_AUTOMATIC_UPDATE, true);
            if (intent.getBooleanExtra(UpdateServiceNative.UPDATE_FLAG, false)) {
                // For an ordered broadcast this stops lower-priority receivers from also handling
                // the result.
                abortBroadcast();
                i.putExtra(UpdateServiceNative.IS_MUST_UPDATE, intent.getBooleanExtra(UpdateServiceNative.IS_MUST_UPDATE, false));
                i.putExtra(UpdateServiceNative.UPDATE_FLAG, true);
                i.putExtra(UpdateServiceNative.UPDATE_DOWN_URL, intent.getStringExtra(UpdateServiceNative.UPDATE_DOWN_URL));
                i.putExtra(UpdateServiceNative.UPDATE, intent.getSerializableExtra(UpdateServiceNative.UPDATE));
                context.startActivity(i);
                // Closing the splash here means getURL never runs on this path, and going back
                // from UpdateActivity does not return to it.
                finish();
            } else {
                //提示用户当前是最新版本的提示，只对手动更新有效
                if (!isAutomatic) {
                    // The toast is posted to the UI thread because it is created from inside the
                    // receiver callback.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(LoadingActivity.this, "未检测到新版本", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                // With no update found, startup goes on exactly as it does when offline.
                getURL();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before update() so the client already exists when update goes straight to getURL
        // while offline.
        iSetting = RetrofitUtils.getRootRestAdapterInstance(this).create(ISetting.class);
        update();
    }

    public void getURL() {
        LoadingView.showLoadingDialog(this, "");
        // The account is identified by the user_code string resource.
        iSetting.appURL(new AppURL.AppURLRequest(getString(R.string.user_code)), new retrofit.Callback<Response<AppURL.AppURLResponse>>() {
            @Override
            public void success(Response<AppURL.AppURLResponse> appUrlResponse, retrofit.client.Response response) {
                LoadingView.closeLoadingDialog();
                if (appUrlResponse != null && appUrlResponse.data != null) {
                    String url = appUrlResponse.data.URL;
                    if (!TextUtils.isEmpty(url)) {
                        // The address is persisted as URL_SHOP, the key LoginActivity also writes
                        // when the address is edited by hand. It is also copied into MyApplication
                        // for the running process.
                        SharedPreferencesUtils.getEditor(LoadingActivity.this).putString("URL_SHOP", url);
                        SharedPreferencesUtils.getEditor(LoadingActivity.this).commit();
                        MyApplication.address_ip_shop = url;

                        // One-second pause before login. isAuto=true tells LoginActivity it may
                        // log in on its own if auto-login was saved.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                startActivity(new Intent(LoadingActivity.this, LoginActivity.class).putExtra("isAuto", true));
                                finish();
                            }
                        }, 1000);

                    } else {
                        // An empty URL is treated like a missing body: the app cannot continue, so
                        // the splash closes.
                        showToast("获取商户服务器地址失败");
                        finish();
                    }
                } else {
                    showToast("获取商户服务器地址失败");
                    finish();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                LoadingView.closeLoadingDialog();
                showToast("获取商户服务器地址失败");
                finish();
            }

        });
    }

    @Override
    public void setView() {
        setContentView(R.layout.activity_loading);

    }

    public void update() {
        updateBrocast = new UpdateBrocast();
        IntentFilter intentFilter = new IntentFilter(UpdateServiceNative.UPDATE);
        // Registered before the service starts so the service's result broadcast cannot be missed.
        registerReceiver(updateBrocast, intentFilter);
        // The service is told this check is automatic, which suppresses the "no new version" toast
        // in the receiver.
        if (Utils.isConnected())
            startService(new Intent(this, UpdateServiceNative.class).putExtra(UpdateServiceNative.IS_AUTOMATIC_UPDATE, true));
        else
            getURL();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering can throw when the receiver is not currently registered. The exception is
        // caught and logged so onDestroy completes.
        if (updateBrocast != null)
            try {
                unregisterReceiver(updateBrocast);
            } catch (Exception e) {
                e.printStackTrace();
            }
    }
}
