/*
 * Drives the sign-up screen: initView binds the fields, the radio groups switch which input
 * containers show and set userType and isMember, the send-code button checks the phone, starts a
 * two-minute MyCount and requests an SMS code, and the register button checks every field before
 * posting a RegisterRequest. The two Retrofit callbacks close the loading dialog or reset the
 * timer, and a successful registration hands the phone number back to the caller under NAME.
 * Choosing a store opens ChooseMenDianActivity, and the code it returns fills dept. onDestroy
 * cancels any running timer so ticks stop updating views.
 */
package com.callatro.jyoo.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.callatro.jyoo.MyApplication;
import com.callatro.jyoo.R;
import com.callatro.jyoo.base.BaseActivity;
import com.callatro.jyoo.networks.Response;
import com.callatro.jyoo.networks.RetrofitUtils;
import com.callatro.jyoo.networks.api.ILogin;
import com.callatro.jyoo.networks.data.CheckCode;
import com.callatro.jyoo.networks.data.Login;
import com.callatro.jyoo.networks.data.Register;
import com.callatro.jyoo.utils.Utils;
import com.callatro.jyoo.views.LoadingView;

import retrofit.Callback;
import retrofit.RetrofitError;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private TextView commit;
    private RadioGroup isMemGroup;

    EditText mem_number;
    EditText business_number;
    EditText nameEdit;
    EditText idcard;
    EditText dept;
    EditText introducer;
    Button chooseMD;
    /**
     * Request code for ChooseMenDianActivity; onActivityResult matches on it to know the result
     * carries a store code.
     */
    public static final int CHOOSE_MD = 0x01;
    RadioGroup usertype;

    EditText phone, yzm, pwd1, pwd2;
    TextView resend;
    /**
     * A new timer is made on each send-code click. The code callbacks cancel and reset it, so it
     * must exist before the request goes out.
     */
    private MyCount mc;
    /**
     * Format for the countdown label; %d receives the whole seconds left from MyCount.onTick.
     */
    private String resend_s = "重新发送( %d )";
    private boolean isHy = true;

    ILogin iLogin;
    CheckBox xieYiCheck;
    TextView xieYiText;


    @Override
    public void setView() {
        setContentView(R.layout.activity_register);
        // iLogin is created here because both click handlers use it to send their requests.
        iLogin = RetrofitUtils.getRestAdapterInstance(this).create(ILogin.class);
    }

    @Override
    public void initView() {
        super.initView();
        setTitleName("注册");
        findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
        commit = (TextView) findViewById(R.id.register);
        phone = (EditText) findViewById(R.id.phone);
        yzm = (EditText) findViewById(R.id.yzm);
        pwd1 = (EditText) findViewById(R.id.pwd);
        pwd2 = (EditText) findViewById(R.id.pwd_repeat);
        resend = (TextView) findViewById(R.id.yzm_send);
        mem_number = (EditText) findViewById(R.id.mem_number);
        business_number = (EditText) findViewById(R.id.business_number);
        nameEdit = (EditText) findViewById(R.id.name);
        idcard = (EditText) findViewById(R.id.idcard);
        dept = (EditText) findViewById(R.id.dept);
        introducer = (EditText) findViewById(R.id.introducer);
        isMemGroup = (RadioGroup) findViewById(R.id.isMem);
        usertype = (RadioGroup) findViewById(R.id.usertype);
        chooseMD = (Button) findViewById(R.id.chooseMD);
        xieYiText = (TextView) findViewById(R.id.xieYiText);
        xieYiText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
        xieYiText.getPaint().setAntiAlias(true);//抗锯齿
        xieYiText.setOnClickListener(this);
        xieYiCheck = (CheckBox) findViewById(R.id.xieYiCheck);

        if (isHy == false) {
            findViewById(R.id.hy).setVisibility(View.GONE);
        } else {
            findViewById(R.id.hy).setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void setListener() {
        super.setListener();

        usertype.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {

                // Shows the business-only or personal-only containers and records the type that
                // the register request sends.
                usertype(id == R.id.business ? true : false);
                if (id == R.id.business) {
                    userType = Login.USERTYPE_BUSINESS;
                } else {
                    userType = Login.USERTYPE_CUSTOMER;
                }

            }
        });

        isMemGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                // Only toggles the member number field; the isMember value set here is recomputed
                // from the member number length at submit.
                isMem(id == R.id.yes ? true : false);

                if (id == R.id.yes) {
                    isMember = 1;
                } else {
                    isMember = 0;
                }
            }
        });


        resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String yzmphone = phone.getText().toString();
                if (TextUtils.isEmpty(yzmphone)) {
                    showToast("请输入手机号");
                } else if (!Utils.isMobileNO(yzmphone)) {
                    showToast("请输入正确的手机号");
                } else if (!Utils.isConnected()) {
                    showToast("请确认您的网络");
                } else {
                    // The button is disabled before the request so repeated taps cannot start
                    // parallel timers and requests; MyCount.onFinish enables it again.
                    resend.setEnabled(false);
                    // 120000 ms in total with a 1000 ms tick gives a two-minute countdown that
                    // updates once per second.
                    mc = new MyCount(120000, 1000);
                    mc.start();
                    iLogin.getCheckCode(new CheckCode.CheckCodeRequest(yzmphone), cbyzm);

                }
            }
        });

        findViewById(R.id.register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phoneString = phone.getText().toString();
                String yzmString = yzm.getText().toString();
                String pwdString = pwd1.getText().toString();
                String pwdString1 = pwd2.getText().toString();
                String name = nameEdit.getText().toString();
                String mem_numberStr = mem_number.getText().toString();
                String businessNumberStr = business_number.getText().toString();
                String idcardStr = idcard.getText().toString();
                String deptStr = dept.getText().toString();
                String introducerStr = introducer.getText().toString();
                // Checks run in order and stop at the first failure, so only one toast shows; the
                // phone and password checks come before the store code and agreement checks.
                if (TextUtils.isEmpty(phoneString)) {
                    showToast("请输入手机号");
                } else if (!Utils.isMobileNO(phoneString)) {
                    showToast("请输入正确的手机号");
                } else if (TextUtils.isEmpty(yzmString)) {
                    showToast("请输入验证码");
                } else if (TextUtils.isEmpty(pwdString)) {
                    showToast("请输入密码");
                } else if (TextUtils.isEmpty(pwdString1)) {
                    showToast("请输入确认密码");
                } else if (!pwdString.equals(pwdString1)) {
                    showToast("请确认两次密码是否一致");
                } else if (!Utils.isPwd(pwdString) || !Utils.isPwd(pwdString1)) {
                    showToast("请确认密码是否符合要求");
                } else if (!Utils.checkPWD(pwdString)) {
                    showToast("密码中有非法字符，请重新输入");
                } else if (TextUtils.isEmpty(deptStr)) {
                    showToast("请输入当前店编码");
                } else if (!xieYiCheck.isChecked()) {
                    showToast("请查看用户协议");
                } else if (!Utils.isConnected()) {
                    showToast("请确认您的网络");
                } else {
                    // Membership is taken from the typed member number: '12345' (5 chars) sends 1,
                    // while '1234' or an empty field sends 0, whatever the radio choice.
                    if (mem_numberStr.length() > 4) {
                        isMember = 1;
                    } else {
                        isMember = 0;
                    }
                    // Both branches of cb close this dialog, whether the call succeeds or fails.
                    LoadingView.showLoadingDialog(RegisterActivity.this, "注册中");
                    // Sends both password entries together with the current userType and the
                    // computed isMember.
                    Register.RegisterRequest registerRequest = new Register.RegisterRequest(phoneString, yzmString, pwdString, pwdString1,
                            userType, isMember, mem_numberStr, name, introducerStr, deptStr);
                    iLogin.register(registerRequest, cb);
                }
            }
        });

        chooseMD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(RegisterActivity.this, ChooseMenDianActivity.class), CHOOSE_MD);
            }
        });
    }

    /**
     * Business shows the ID card and business number and hides the member number and member
     * choice; personal reverses all four.
     */
    private void usertype(boolean isBusiness) {
        if (isBusiness) {//商家

            findViewById(R.id.idcard_container).setVisibility(View.VISIBLE);
            findViewById(R.id.mem_number_container).setVisibility(View.GONE);
            findViewById(R.id.business_number_container).setVisibility(View.VISIBLE);
            findViewById(R.id.member_container).setVisibility(View.GONE);

        } else {//个人
            findViewById(R.id.idcard_container).setVisibility(View.GONE);
            findViewById(R.id.mem_number_container).setVisibility(View.VISIBLE);
            findViewById(R.id.business_number_container).setVisibility(View.GONE);
            findViewById(R.id.member_container).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Defaults to customer, which holds until the usertype group reports a change.
     */
    int userType = Login.USERTYPE_CUSTOMER;

    int isMember = 1;

    private void isMem(boolean isMem) {
        if (isMem) {//是会员
            findViewById(R.id.mem_number_container).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.mem_number_container).setVisibility(View.GONE);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a successful result is handled, so a cancelled store pick leaves dept unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CHOOSE_MD:
                    // The picker returns the store code under EXTRA_MD_CODE; it fills dept, which
                    // the register check requires to be non-empty.
                    String code = intent.getStringExtra("EXTRA_MD_CODE");
                    dept.setText(code);
                    break;
            }
        }
    }


    Callback<Response<Register.RegisterResponse>> cb = new Callback<Response<Register.RegisterResponse>>() {
        @Override
        public void success(Response<Register.RegisterResponse> registerResponse, retrofit.client.Response response) {
            LoadingView.closeLoadingDialog();
            // Success needs a non-null body with flag equal to Response.SUCCESS; otherwise the
            // server message is shown when a body exists.
            if (registerResponse != null && Response.SUCCESS == registerResponse.flag) {
                showToast("注册成功");
                // Returns the phone number to the caller under NAME before closing.
                setResult(RESULT_OK, new Intent().putExtra("NAME", phone.getText().toString()));
                RegisterActivity.this.finish();
            } else {
                showToast(registerResponse == null ? "注册失败" : "注册失败：" + registerResponse.message);
            }
        }

        @Override
        public void failure(RetrofitError error) {
            LoadingView.closeLoadingDialog();
            showError(error);
        }
    };

    Callback<Response<CheckCode.CheckCodeResponse>> cbyzm = new Callback<Response<CheckCode.CheckCodeResponse>>() {
        @Override
        public void success(Response<CheckCode.CheckCodeResponse> checkCodeResponse, retrofit.client.Response response) {
            if (checkCodeResponse != null && Response.SUCCESS == checkCodeResponse.flag) {
                showToast("验证码发送中");
            } else {
                showToast("验证码发送失败，请重试");
                // Cancelling and then calling onFinish directly stops the countdown and at once
                // re-enables the send button with its default label.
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
     * Countdown for the send-code button: each tick shows the seconds left, and finishing restores
     * the button.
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
            // Integer division truncates, so 119500 ms left shows 119.
            resend.setText(String.format(resend_s, (int) (millisUntilFinished / 1000)));
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mc stays null until the first send-code click, hence the check.
        if (mc != null)
            mc.cancel();
    }

    @Override
    public void onClick(View view) {
        // Only the agreement text uses this listener; it opens WebActivity on the protocol page
        // under the shop address.
        switch (view.getId()) {
            case R.id.xieYiText:
                startActivity(new Intent(this, WebActivity.class).putExtra("NAME", "用户协议").putExtra("url", MyApplication.address_ip_shop + "/upload/text/front/protocol.html"));
                break;
        }
    }
}
