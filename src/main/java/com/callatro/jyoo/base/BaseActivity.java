/*
 * Base screen for the app's activities. It registers each instance with AppManager and
 * MyApplication and runs a fixed setup sequence. It also tracks when the app goes to the
 * background and turns network errors and server flags into toasts. onStop marks the app inactive
 * when no process of this package is in the foreground, and the next onResume calls
 * MyApplication's login once. A NOT_LOGIN flag passed to showMessage with a callback logs in again
 * with the stored credentials and reports the outcome to that callback.
 */
package com.callatro.jyoo.base;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.callatro.jyoo.MyApplication;
import com.callatro.jyoo.R;
import com.callatro.jyoo.networks.Response;
import com.callatro.jyoo.networks.RetrofitUtils;
import com.callatro.jyoo.networks.api.ILogin;
import com.callatro.jyoo.networks.data.Login;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import retrofit.RetrofitError;

public abstract class BaseActivity extends FragmentActivity {

    /**
     * Shared toast texts for an exhausted list, an empty result and a failed fetch; BaseFragment
     * uses DATA_ERROR as well.
     */
    public static final String DATA_NULL = "没有数据了";

    public static final String DATA_EMPTY = "暂无数据";

    public static final String DATA_ERROR = "数据获取失败";
    private TextView title_name;
    public ImageButton back;
    SharedPreferences.Editor editor;

    public String user = "123";
    ILogin iLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        MyApplication.getInstance().addActivity(this);
        // setView must set the content view here, before the title and back views are looked up; a
        // screen without those ids gets null and no back handler.
        setView();
        title_name = (TextView) findViewById(R.id.title_name);
        back = (ImageButton) findViewById(R.id.title_left);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        // Subclass hooks run after the common views exist, in the order views, listeners, then
        // data.
        initView();
        setListener();
        setData();
    }

    /**
     * an alias of findViewById that casts for your convinence
     *
     * @param id the id of the specified View
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    public abstract void setView();

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // isActive is cleared only by onStop when the app leaves the foreground, so login runs
        // once per return from the background, not on every resume.
        if(!isActive){
            MyApplication.getInstance().login();
            isActive = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    public void initView() {

    }

    public void setListener() {

    }

    public void setData() {

    }

    public void setTitleName(String title) {
        if (title_name != null) {
            title_name.setText(title);
        }
    }

    public void showToast(CharSequence msg) {
        if (!TextUtils.isEmpty(msg))
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Chooses the toast from the error text: an unreachable host, a refused connection, or a
     * timeout (including the 30000 ms limit) each get their own message. A null error, an empty
     * message or any other text falls back to toast.
     */
    public void showError(RetrofitError error, String toast){
        if(error != null){
            String message = error.getMessage();
            if(TextUtils.isEmpty(message)){
                showToast(toast);
            }else{
                if(message.contains("unreachable")){
                    showToast("请确认您的网络连接");
                }else if(message.contains("ECONNREFUSED")){
                    showToast("服务器忙，请稍候重试");
                }else if(message.contains("ETIMEDOUT")|| message.contains("after 30000ms")){
                    showToast("您的网络状态不佳，请稍候重试");
                }else {
                    showToast(toast);
                }
            }
        }else{
            showToast(toast);
        }
    }

    public void showError(RetrofitError error){
        showError(error,DATA_ERROR);
    }

    public void showMessage(int flag){
        showMessage(flag,"操作失败");
    }

    public void showMessage(int flag, String message){
        showToast(message);
    }

    /**
     * On NOT_LOGIN this signs in again with LOGINNAME and PASSWORD from MyApplication's shared
     * preferences, using empty strings when they are absent. The callback gets success(null, null)
     * only when the reply has flag SUCCESS and data, after the user is stored. Otherwise it gets
     * failure, with the network error or null. Any other flag just shows message.
     */
    public void showMessage(int flag, String message, final retrofit.Callback callback){
        if(flag == Response.NOT_LOGIN){
            Log.i("BaseActivity","重新登录");
            // The login client is made on first need and reused for later re-logins by this
            // activity.
            if(iLogin == null)
                iLogin = RetrofitUtils.getRestAdapterInstance(BaseActivity.this).create(ILogin.class);
            iLogin.login(new Login.LoginRequest(MyApplication.getInstance().sharedPreferences.getString("LOGINNAME",""), MyApplication.getInstance().sharedPreferences.getString("PASSWORD",""))
                    , new retrofit.Callback<Response<Login.LoginResponse>>()
                    {
                        @Override
                        public void success(
                                Response<Login.LoginResponse> loginResponse,
                                retrofit.client.Response response)
                        {
                            if (loginResponse != null && loginResponse.flag == Response.SUCCESS
                                    && loginResponse.data != null)
                            {
                                MyApplication.isLogin = true;
                                MyApplication.getInstance().setUser(loginResponse.data);
                                callback.success(null, null);
                            } else
                            {
                                callback.failure(null);
                            }
                        }

                        @Override
                        public void failure(RetrofitError error)
                        {
                            callback.failure(error);
                        }
                    });
        }else {
            showToast(message);
        }
    }

    boolean isActive = true;
    /**
     * Scans the running process list for one named after this package with foreground importance;
     * a null list counts as background.
     */
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device

        ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = am
                .getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }

        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(!isAppOnForeground()){
            //app 进入后台
            isActive = false;//记录当前已经进入后台

        }
    }

}
