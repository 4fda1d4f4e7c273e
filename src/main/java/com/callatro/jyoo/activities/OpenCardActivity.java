/*
 * Lets the logged-in user turn on card payment by entering an SMS verification code, an 18-digit
 * ID card number and a six-character card password that must be typed twice. Tapping the send link
 * validates the prefilled phone and the network, disables the link, starts a two-minute MyCount
 * countdown and requests a code through iLogin; cbyzm stops that countdown early if the request
 * fails. The confirm button checks the fields in a fixed order and sends ICard.cardpayopen to cb.
 * On success, cb logs in again so loginCallback can save the refreshed user data before closing
 * the screen.
 */
package com.callatro.jyoo.activities;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.callatro.jyoo.MyApplication;
import com.callatro.jyoo.R;
import com.callatro.jyoo.base.BaseActivity;
import com.callatro.jyoo.networks.Response;
import com.callatro.jyoo.networks.RetrofitUtils;
import com.callatro.jyoo.networks.api.ICard;
import com.callatro.jyoo.networks.api.ILogin;
import com.callatro.jyoo.networks.data.Cardpayopen;
import com.callatro.jyoo.networks.data.CheckCode;
import com.callatro.jyoo.networks.data.Login;
import com.callatro.jyoo.utils.IdcardUtils;
import com.callatro.jyoo.utils.SharedPreferencesUtils;
import com.callatro.jyoo.utils.Utils;
import com.callatro.jyoo.views.LoadingView;

import retrofit.RetrofitError;

public class OpenCardActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The phone field is filled from MyApplication.userPhone and locked in initView, so the code
     * always goes to the logged-in number.
     */
    EditText phone, yzm, idcard, password, password2;
    TextView okButton, resend;
    ICard iCard;
    ILogin iLogin;


    @Override
    public void setView() {
        setContentView(R.layout.activity_open_card);
    }

    @Override
    public void setData() {
        super.setData();
        // Both service proxies are built here and used later by the click handlers, so setData has
        // to run before any button can send a request.
        iCard = RetrofitUtils.getRestAdapterInstance(this).create(ICard.class);
        iLogin = RetrofitUtils.getRestAdapterInstance(this).create(ILogin.class);
    }

    @Override
    public void initView() {
        super.initView();
        setTitleName("开通卡支付");
        findViewById(R.id.title_right).setVisibility(View.INVISIBLE);

        phone = (EditText) findViewById(R.id.phone);
        yzm = (EditText) findViewById(R.id.yzm);
        idcard = (EditText) findViewById(R.id.idcard);
        okButton = (TextView) findViewById(R.id.okButton);
        okButton.setOnClickListener(this);
        password = (EditText) findViewById(R.id.password);
        password2 = (EditText) findViewById(R.id.password2);
        phone.setText(MyApplication.userPhone);
        phone.setEnabled(false);
        resend = (TextView) findViewById(R.id.yzm_send);
        resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String yzmphone = phone.getText().toString();
                if (TextUtils.isEmpty(yzmphone)) {
                    showToast("请输入手机号");
                    return;
                }
                if (!Utils.isMobileNO(yzmphone)) {
                    showToast("请输入正确的手机号");
                    return;
                }
                if (!Utils.isConnected()) {
                    showToast("请确认您的网络");
                    return;
                }
                // The link stays disabled until MyCount.onFinish runs, either when two minutes
                // pass or when cbyzm calls it after a failed request, so repeated taps cannot
                // start a second timer or request.
                resend.setEnabled(false);
                // 60000 * 2 gives 120000 ms with a tick every 1000 ms, so the label counts down
                // about 120 times before the link comes back.
                mc = new MyCount(60000 * 2, 1000);
                mc.start();
                iLogin.getCheckCode(new CheckCode.CheckCodeRequest(yzmphone), cbyzm);

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.okButton:
                String yzStr = yzm.getText().toString();
                String idStr = idcard.getText().toString();
                String passwordStr1 = password.getText().toString();
                String passwordStr2 = password2.getText().toString();
                // The checks run in order and break at the first failure, so only one toast
                // appears; the empty-field checks come before the ID card and password checks.
                if (TextUtils.isEmpty(yzStr)) {
                    showToast("请输入验证码");
                    break;
                }
                if (TextUtils.isEmpty(idStr)) {
                    showToast("请输入身份证号");
                    break;
                }
                if (TextUtils.isEmpty(passwordStr1)) {
                    showToast("请输入卡支付密码");
                    break;
                }
                if (TextUtils.isEmpty(passwordStr2)) {
                    showToast("请输入确认密码");
                    break;
                }
                if (!IdcardUtils.validateIdCard18(idStr)){
                    showToast("请输入有效身份证");
                    break;
                }
                // Only the length is checked here; a password of exactly 6 characters passes, and
                // then both entries must be equal.
                if (passwordStr1.length()!=6){
                    showToast("密码应为6位数字");
                    break;
                }
                if (!passwordStr1.equals(passwordStr2)) {
                    showToast("请确认两次密码是否一致");
                    break;
                }
                iCard.cardpayopen(new Cardpayopen.CardpayopenRequest(yzStr, idStr, passwordStr1), cb);
                break;
        }
    }


    /**
     * A response counts as a success only when the body is non-null and its flag equals
     * Response.SUCCESS; a null body, any other flag or a transport error all show the same failure
     * toast.
     */
    retrofit.Callback<Response<Object>> cb = new retrofit.Callback<Response<Object>>() {

        @Override
        public void success(Response<Object> objectResponse, retrofit.client.Response response) {
            if (objectResponse != null && Response.SUCCESS == objectResponse.flag) {
                showToast("卡支付开通成功！");
                LoadingView.showLoadingDialog(OpenCardActivity.this, "");
                // Logs in again with the login name and password kept in shared preferences, and
                // sends empty strings when they are missing. loginCallback closes the loading
                // dialog opened above, and the screen closes only after that login succeeds.
                iLogin.login(new Login.LoginRequest(SharedPreferencesUtils.getSharedPreferences(getApplicationContext()).getString("LOGINNAME", ""), SharedPreferencesUtils.getSharedPreferences(getApplicationContext())
                        .getString("PASSWORD", "")), loginCallback);
            } else {

                showToast("卡支付开通失败！");
            }

        }

        @Override
        public void failure(RetrofitError error) {
            showToast("卡支付开通失败！");

        }
    };
    /**
     * Stays null until the first send tap, which is why onDestroy checks it before cancelling.
     */
    private MyCount mc;
    /**
     * Format pattern for the countdown label; %d receives the remaining whole seconds from onTick.
     */
    private String resend_s = "重新发送( %d )";
    retrofit.Callback<Response<CheckCode.CheckCodeResponse>> cbyzm = new retrofit.Callback<Response<CheckCode.CheckCodeResponse>>() {

        @Override
        public void success(Response<CheckCode.CheckCodeResponse> checkCodeResponseResponse, retrofit.client.Response response) {
            if (checkCodeResponseResponse != null && Response.SUCCESS == checkCodeResponseResponse.flag) {
                showToast("验证码发送中");
            } else {
                showToast("验证码发送失败，请重试");
                // cancel stops any further ticks, then onFinish is called directly so the link is
                // enabled and its label reset right away instead of after two minutes.
                mc.cancel();
                mc.onFinish();
            }
        }

        @Override
        public void failure(RetrofitError error) {
            mc.cancel();
            mc.onFinish();
            showError(error, "验证码发送失败，请重试");
        }
    };


    /**
     * Drives the resend link's label: each tick writes the remaining seconds and the finish
     * restores the link.
     */
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            resend.setEnabled(true);
            resend.setText("发送验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The milliseconds are truncated to whole seconds, e.g. 59500 ms shows 59.
            resend.setText(String.format(resend_s, (int) (millisUntilFinished / 1000)));
        }
    }

    /**
     * Closes the loading dialog that cb opened in every outcome; a null body does nothing more.
     */
    retrofit.Callback<Response<Login.LoginResponse>> loginCallback = new retrofit.Callback<Response<Login.LoginResponse>>() {
        @Override
        public void success(Response<Login.LoginResponse> loginResponseResponse, retrofit.client.Response response) {
            LoadingView.closeLoadingDialog();
            if (loginResponseResponse != null) {
                // Login counts only with a SUCCESS flag and non-null data; the login flag, stored
                // user data and application user are all updated before the screen closes.
                if (loginResponseResponse.flag == Response.SUCCESS && loginResponseResponse.data != null) {
                    MyApplication.isLogin = true;
                    SharedPreferencesUtils.saveUserData(loginResponseResponse.data);
                    MyApplication.getInstance().setUser(loginResponseResponse.data);
                    finish();

                } else {
                    showMessage(loginResponseResponse.flag, loginResponseResponse.message);
                }
            }
        }

        @Override
        public void failure(RetrofitError error) {
            LoadingView.closeLoadingDialog();
            showError(error, "登录失败");
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from writing to the resend link after the screen is
        // destroyed.
        if (mc != null)
            mc.cancel();
    }

}
