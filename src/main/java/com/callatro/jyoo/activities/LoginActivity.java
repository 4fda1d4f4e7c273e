/*
 * Login screen that signs in with phone and password, keeps the user's choices in shared
 * preferences, and links to registration, password recovery, guest entry and editing of the shop
 * server address. setView takes the preferences editor and builds the ILogin client before the
 * layout. initView keeps the login button disabled until both fields are non-empty, and setData
 * restores checkbox state and saved credentials and may log in at once. login validates the input
 * and posts the request. cb then saves credentials and the user, opens MainActivity and closes
 * this screen.
 */
package com.callatro.jyoo.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.callatro.jyoo.MyApplication;
import com.callatro.jyoo.R;
import com.callatro.jyoo.base.BaseActivity;
import com.callatro.jyoo.networks.Response;
import com.callatro.jyoo.networks.RetrofitUtils;
import com.callatro.jyoo.networks.api.ILogin;
import com.callatro.jyoo.networks.data.Login;
import com.callatro.jyoo.utils.ImageUtils;
import com.callatro.jyoo.utils.SharedPreferencesUtils;
import com.callatro.jyoo.utils.TextUtil;
import com.callatro.jyoo.views.LoadingView;

import retrofit.RetrofitError;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    CheckBox autoLogin, savePassword;
    EditText phone, password;
    SharedPreferences.Editor editor;
    /**
     * These mirror the two checkboxes and reach preferences only after a successful login, so
     * unchecking a box and leaving changes nothing that is stored.
     */
    boolean isAutoLogin, isSavePassword;
    private InputMethodManager manager;
    //是否拖起登录
    public boolean isAuto;
    private ImageView ercodeImage;

    ILogin iLogin;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                login();
                break;
            case R.id.setUrl:
                // The dialog starts filled with the current address so the user can edit it rather
                // than retype it.
                final EditText inputServer = new EditText(this);
                inputServer.setText(MyApplication.address_ip_shop);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("服务器地址").setView(inputServer).setNegativeButton("Cancel", null);
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Anything TextUtil.isWebAddress rejects only produces a toast, and the
                        // current address and client stay as they are.
                        if (TextUtil.isWebAddress(inputServer.getText().toString())) {
                            MyApplication.address_ip_shop = inputServer.getText().toString();
                            // The adapter is rebuilt first and iLogin is then recreated from it,
                            // so later login requests use the new address.
                            RetrofitUtils.updateRestAdapterInstance(LoginActivity.this);
                            iLogin = RetrofitUtils.getRestAdapterInstance(LoginActivity.this).create(ILogin.class);
                            // Saved under URL_SHOP, the same key LoadingActivity writes, so the
                            // edited address replaces the fetched one in preferences.
                            editor.putString("URL_SHOP", MyApplication.address_ip_shop);
                            editor.commit();
                        } else {
                            showToast("请输入有效网址");
                        }
                    }
                });
                builder.show();
                break;
            case R.id.kszc:
                // Both children report back through onActivityResult, which copies their NAME
                // extra into the phone field.
                startActivityForResult(new Intent(this, RegisterActivity.class), REGISTER);
                break;
            case R.id.zhmm:
                startActivityForResult(new Intent(this, ForgetActivity.class), FORGET);
                break;
            case R.id.login_c:
                // The user type is set and saved userData is removed before MainActivity opens.
                // This screen is not finished, so Back returns here.
                MyApplication.defaultUserType = Login.USERTYPE_CUSTOMER;
                editor.remove("userData").commit();
                startActivity(new Intent(this, MainActivity.class));
                break;
            case R.id.login_b:
                MyApplication.defaultUserType = Login.USERTYPE_BUSINESS;
                editor.remove("userData").commit();
                startActivity(new Intent(this, MainActivity.class));
                break;
            default:
                break;
        }
    }

    private void hideKeyboard() {
        // Only acts when the window's soft input is not already hidden. The focus check avoids
        // calling getWindowToken on a null view.
        if ((this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)) {
            if (this.getCurrentFocus() != null)
                manager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void setView() {
        editor = SharedPreferencesUtils.getEditor(this);
        // Created from the shop adapter, whose address LoadingActivity may have set from the
        // fetched URL_SHOP value.
        iLogin = RetrofitUtils.getRestAdapterInstance(this).create(ILogin.class);
        setContentView(R.layout.activity_login);

    }

    @Override
    public void initView() {
        super.initView();
        setTitleName("账户登录");
        findViewById(R.id.title_left).setVisibility(View.INVISIBLE);
        phone = (EditText) findViewById(R.id.phone);
        password = (EditText) findViewById(R.id.password);
        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        autoLogin = (CheckBox) findViewById(R.id.autoLogin);
        savePassword = (CheckBox) findViewById(R.id.savePassword);
        ercodeImage = (ImageView) findViewById(R.id.ercodeImage);
        // The button starts disabled. Setting either field's text later fires the watchers, so
        // restoring both a saved name and a saved password in setData enables it.
        findViewById(R.id.login).setEnabled(false);
        // Pre-fills the phone field with the last name that logged in successfully, saved by cb
        // under LOGINNAME.
        phone.setText(MyApplication.getInstance().sharedPreferences.getString("LOGINNAME", ""));
        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both watchers apply the same rule to both fields, so the order in which the user
                // fills them does not matter.
                if (TextUtils.isEmpty(phone.getText().toString()) || TextUtils.isEmpty(password.getText().toString()))
                    findViewById(R.id.login).setEnabled(false);
                else
                    findViewById(R.id.login).setEnabled(true);
            }
        });
        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(phone.getText().toString()) || TextUtils.isEmpty(password.getText().toString()))
                    findViewById(R.id.login).setEnabled(false);
                else
                    findViewById(R.id.login).setEnabled(true);
            }
        });
    }

    @Override
    public void setListener() {
        super.setListener();
        findViewById(R.id.kszc).setOnClickListener(this);
        findViewById(R.id.login).setOnClickListener(this);
        findViewById(R.id.login_b).setOnClickListener(this);
        findViewById(R.id.login_c).setOnClickListener(this);
        findViewById(R.id.zhmm).setOnClickListener(this);
        findViewById(R.id.setUrl).setOnClickListener(this);
        autoLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the field changes here, and cb writes it to preferences after a successful
                // login.
                isAutoLogin = isChecked;
            }
        });
        savePassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isSavePassword = isChecked;
            }
        });
    }

    /**
     * Request codes for the register and forget-password screens. Their results are matched in
     * onActivityResult.
     */
    private final int REGISTER = 1;
    private final int FORGET = 2;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REGISTER:
                // Only a RESULT_OK return fills the phone field, with the account name the child
                // sent back as NAME.
                if (resultCode == RESULT_OK)
                    phone.setText(data.getStringExtra("NAME"));
                break;
            case FORGET:
                if (resultCode == RESULT_OK)
                    phone.setText(data.getStringExtra("NAME"));
                break;
            default:
                break;
        }
    }

    @Override
    public void setData() {
        super.setData();
        isAutoLogin = MyApplication.getInstance().sharedPreferences.getBoolean("isAutoLogin", false);
        isSavePassword = MyApplication.getInstance().sharedPreferences.getBoolean("isSavePassword", false);
        // setChecked fires the checkbox listeners, which just write back the values already
        // loaded.
        autoLogin.setChecked(isAutoLogin);
        savePassword.setChecked(isSavePassword);
        isAuto = getIntent().getBooleanExtra("isAuto", false);
        // The password is restored when either flag is set, because auto-login needs it too. For
        // example, isAutoLogin=true with isSavePassword=false still fills the password, and
        // login() runs only when isAuto is also true. Without isAuto the fields are filled but no
        // request is sent.
        if (isSavePassword)
            password.setText(MyApplication.getInstance().sharedPreferences.getString("PASSWORD", ""));
        // Loads the image at MyApplication's ercodeUrl into ercodeImage.
        ImageUtils.LoadImageDirect(this, MyApplication.getInstance().ercodeUrl, ercodeImage);
        if (isAutoLogin) {
            password.setText(MyApplication.getInstance().sharedPreferences.getString("PASSWORD", ""));
            if (isAuto)
                login();
        }
    }

    /**
     * Kept as fields so cb saves exactly the values that were submitted, even if the user edits
     * the fields while the request is in flight.
     */
    String passwordString, phoneString;

    public void login() {
        // The phone number is trimmed but the password is not, so spaces inside or around a
        // password are kept.
        phoneString = phone.getText().toString().trim();
        passwordString = password.getText().toString();
        if (TextUtils.isEmpty(phoneString))
            showToast("请输入手机号");
        else if (TextUtils.isEmpty(passwordString))
            showToast("请输入密码");
        else {
            //登录
            hideKeyboard();
            // The dialog stays up until cb closes it on either success or failure.
            LoadingView.showLoadingDialog(this, "登录中");
            iLogin.login(new Login.LoginRequest(phoneString, passwordString), cb);
        }
    }

    retrofit.Callback<Response<Login.LoginResponse>> cb = new retrofit.Callback<Response<Login.LoginResponse>>() {
        @Override
        public void success(Response<Login.LoginResponse> loginResponse, retrofit.client.Response response) {
            LoadingView.closeLoadingDialog();
            if (loginResponse != null) {
                //flag 1 登录成功
                if (loginResponse.flag == Response.SUCCESS && loginResponse.data != null) {
                    MyApplication.isLogin = true;
                    editor.putString("LOGINNAME", phoneString);
                    // The password is stored when either box is checked, since auto-login needs
                    // it. With neither box checked, any old copy is removed.
                    if (isSavePassword || isAutoLogin)
                        editor.putString("PASSWORD", passwordString);
                    else
                        editor.remove("PASSWORD");
                    editor.putBoolean("isAutoLogin", isAutoLogin);
                    editor.putBoolean("isSavePassword", isSavePassword);
                    // All preference changes for this login are written in a single commit.
                    editor.commit();
                    // The user is stored both in preferences and on the application instance, so
                    // the running process can use it and a later session can restore it.
                    SharedPreferencesUtils.saveUserData(loginResponse.data);
                    MyApplication.getInstance().setUser(loginResponse.data);
                    MyApplication.userPhone = phoneString;
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    finish();
                } else {
                    // A response with a non-success flag or no data keeps the user on this screen
                    // and passes the flag and message to showMessage.
                    showMessage(loginResponse.flag, loginResponse.message);
                }
            }
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            LoadingView.closeLoadingDialog();
            // Network or conversion errors are shown through showError with the login-failed text.
            showError(retrofitError, "登录失败");
        }

    };

}
