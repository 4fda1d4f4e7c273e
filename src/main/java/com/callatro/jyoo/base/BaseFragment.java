/*
 * Base fragment with the same error and re-login helpers as BaseActivity. onActivityCreated
 * captures the fragment's root view, the host activity and a login client. findViewById and the
 * re-login path rely on those fields, so they work only after that callback. showError and
 * showMessage end in toasts, which are dropped once the fragment has no activity.
 */
package com.callatro.jyoo.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.callatro.jyoo.MyApplication;
import com.callatro.jyoo.networks.Response;
import com.callatro.jyoo.networks.RetrofitUtils;
import com.callatro.jyoo.networks.api.ILogin;
import com.callatro.jyoo.networks.data.Login;

import retrofit.Callback;
import retrofit.RetrofitError;

public abstract class BaseFragment extends Fragment {

    /**
     * First page number, the same value as PulltoRefreshAbsListActivity.START_PAGE.
     */
    public final int START_PAGE = 1;

    public View view;

    /**
     * Searches only within the fragment's root view, which is null until onActivityCreated runs.
     */
    public View findViewById(int id) {
        return view.findViewById(id);
    }

    public FragmentActivity instance;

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
                }else if(message.contains("ETIMEDOUT") || message.contains("after 30000ms")){
                    showToast("您的网络状态不佳，请稍候重试");
                }
            }
        }else{
            showToast(toast);
        }
    }

    public void showError(RetrofitError error){
        showError(error,BaseActivity.DATA_ERROR);
    }

    /**
     * Unlike BaseActivity, empty messages are still shown. A fragment no longer in an activity (an
     * answer that arrives after the screen is gone) shows nothing.
     */
    public void showToast(CharSequence msg){
        if (getActivity() != null) Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    };

    public void showToast(int msg){
        if (getActivity() != null) Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        view = getView();
        instance = getActivity();
        iLogin = RetrofitUtils.getRestAdapterInstance(instance).create(ILogin.class);
    }

    public void showMessage(int flag, String message){
        showToast(message);
    }

    ILogin iLogin;
    /**
     * On NOT_LOGIN the same re-login as in BaseActivity runs, using the stored LOGINNAME and
     * PASSWORD. The callback gets success(null, null) on a SUCCESS reply with data, and failure
     * otherwise. iLogin is set only in onActivityCreated, so this must not be called earlier.
     */
    public void showMessage(int flag, String message, final Callback callback){
        if(flag == Response.NOT_LOGIN){
            Log.i("BaseActivity","重新登录");
            iLogin.login(new Login.LoginRequest(MyApplication.getInstance().sharedPreferences.getString("LOGINNAME",""), MyApplication.getInstance().sharedPreferences.getString("PASSWORD",""))
                    , new Callback<Response<Login.LoginResponse>>()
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
            // Other flags toast the message only when it is non-empty, since showToast here would
            // show a blank toast.
            if(!TextUtils.isEmpty(message)) showToast(message);
        }
    }
}
