/*
 * Resets the user's payment password using an SMS code sent to the stored user phone. setData
 * builds the ILogin and ICard services, the send-code button starts a two-minute MyCount and
 * requests the code, and the submit button checks a six-character password pair before calling
 * payPasswordReset. The code and password are kept in fields so that a retry offered through
 * showMessage can resend the same request through cb. onDestroy cancels any running countdown.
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
import com.callatro.jyoo.networks.data.CheckCode;
import com.callatro.jyoo.networks.data.PayPasswordReset;
import com.callatro.jyoo.utils.Utils;
import com.callatro.jyoo.views.LoadingView;

import retrofit.Callback;
import retrofit.RetrofitError;

public class ResetPayPasswordActivity extends BaseActivity {

    private TextView commit;

    EditText yzm, pwd1, pwd2;
    TextView resend;
    private MyCount mc;
    private String resend_s = "重新发送( %d )";
    /**
     * Stored at submit so the retry in cb reuses exactly the values that were sent first.
     */
    private String yzmString;
    private String pwdString;
    ILogin iLogin;
    private ICard iCard;


    @Override
    public void setView() {
        setContentView(R.layout.activity_reset_pay_password);
    }

    @Override
    public void initView() {
        super.initView();
        setTitleName("重置支付密码");
        commit = (TextView) findViewById(R.id.register);
        yzm = (EditText) findViewById(R.id.yzm);
        pwd1 = (EditText) findViewById(R.id.pwd);
        pwd2 = (EditText) findViewById(R.id.pwd_repeat);
        resend = (TextView) findViewById(R.id.yzm_send);

    }

    @Override
    public void setData() {
        super.setData();
        // Services are created in setData; the click handlers expect them to exist before any tap.
        iLogin = RetrofitUtils.getRestAdapterInstance(this).create(ILogin.class);
        iCard = RetrofitUtils.getRestAdapterInstance(this).create(ICard.class);
    }

    @Override
    public void setListener() {
        super.setListener();


        resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (!Utils.isConnected()) {
                    showToast("请确认您的网络");
                } else {
                    resend.setEnabled(false);
                    mc = new MyCount(120000, 1000);
                    mc.start();
                    // No phone is typed on this screen; the code goes to MyApplication.userPhone.
                    iLogin.getCheckCode(new CheckCode.CheckCodeRequest(MyApplication.userPhone), cbyzm);

                }
            }
        });

        findViewById(R.id.register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                yzmString = yzm.getText().toString();
                pwdString = pwd1.getText().toString();
                String pwdString1 = pwd2.getText().toString();
                // The first failing check wins; the length must be exactly 6, so '12345' and
                // '1234567' both fail before checkPWD runs.
                if (TextUtils.isEmpty(yzmString)) {
                    showToast("请输入验证码");
                } else if (TextUtils.isEmpty(pwdString)) {
                    showToast("请输入密码");
                } else if (TextUtils.isEmpty(pwdString1)) {
                    showToast("请输入确认密码");
                } else if (!pwdString.equals(pwdString1)) {
                    showToast("请确认两次密码是否一致");
                } else if (pwdString.length() != 6) {
                    showToast("密码应为6位数字");
                } else if (!Utils.checkPWD(pwdString)) {
                    showToast("密码中有非法字符，请重新输入");
                } else if (!Utils.isConnected()) {
                    showToast("请确认您的网络");
                } else {
                    LoadingView.showLoadingDialog(ResetPayPasswordActivity.this, "重置密码中");
                    iCard.payPasswordReset(new PayPasswordReset.PayPasswordResetRequest(yzmString, pwdString), cb);
                }
            }
        });
    }


    Callback<Response<Object>> cb = new Callback<Response<Object>>() {
        @Override
        public void success(Response<Object> objectResponse, retrofit.client.Response response) {
            LoadingView.closeLoadingDialog();
            if (objectResponse != null && Response.SUCCESS == objectResponse.flag) {
                showToast("重置成功");
                finish();
            } else if (objectResponse == null) {
                showToast("重置失败");
            } else {
                // When success runs on the callback given to showMessage, it resends the same
                // request and reopens the loading dialog, since the dialog was closed above.
                showMessage(objectResponse.flag, objectResponse.message, new Callback() {
                    @Override
                    public void success(Object o, retrofit.client.Response response) {
                        LoadingView.showLoadingDialog(ResetPayPasswordActivity.this, "重置密码中");
                        iCard.payPasswordReset(new PayPasswordReset.PayPasswordResetRequest(yzmString, pwdString), cb);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        LoadingView.closeLoadingDialog();
                        showToast("重置失败");
                    }
                });
            }
        }

        @Override
        public void failure(RetrofitError error) {
            LoadingView.closeLoadingDialog();
            showToast("重置失败");
        }
    };


    Callback<Response<CheckCode.CheckCodeResponse>> cbyzm = new Callback<Response<CheckCode.CheckCodeResponse>>() {
        @Override
        public void success(Response<CheckCode.CheckCodeResponse> checkCodeResponse, retrofit.client.Response response) {
            // Only failure is reported, and success shows no toast; resetting the timer lets the
            // user request a new code at once.
            if (checkCodeResponse == null || Response.SUCCESS != checkCodeResponse.flag) {
                showToast("验证码发送失败，请重试");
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
            // Same truncation: 60999 ms shows 60.
            resend.setText(String.format(resend_s, (int) (millisUntilFinished / 1000)));
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mc != null)
            mc.cancel();
    }
}
