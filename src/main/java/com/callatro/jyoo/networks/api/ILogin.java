/*
 * Client calls for the account: send a verification code, register, log in, recover or reset a
 * password, fetch member info and change the user name. All go to /system/customlogin.do with the
 * request in requestData and answer through an asynchronous Callback.
 */
package com.callatro.jyoo.networks.api;

import com.callatro.jyoo.networks.Response;
import com.callatro.jyoo.networks.data.CheckCode;
import com.callatro.jyoo.networks.data.ForgetPassword;
import com.callatro.jyoo.networks.data.Login;
import com.callatro.jyoo.networks.data.ModifyName;
import com.callatro.jyoo.networks.data.Register;
import com.callatro.jyoo.networks.data.ResetPassword;
import com.callatro.jyoo.networks.data.SelfInfo;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.Query;

/**
 * register also sends a text/html UTF-8 Content-Type header. selfInfo has no request argument, so
 * its URL carries only the fixed method value.
 */
public interface ILogin {

    //9.获取注册验证码
    @GET("/system/customlogin.do?method=getCheckCode")
    void getCheckCode(@Query("requestData") CheckCode.CheckCodeRequest request,
                      Callback<Response<CheckCode.CheckCodeResponse>> callback);


    /**
     * On success the Callback receives a typed LoginResponse.
     */
    @GET("/system/customlogin.do?method=login")
    void login(@Query("requestData") Login.LoginRequest param,
               Callback<Response<Login.LoginResponse>> callback);

    /**
     * Gives back only a String payload, not a typed result.
     */
    @GET("/system/customlogin.do?method=forgetPassword")
    void forgetPassword(@Query("requestData") ForgetPassword.ForgetPasswordRequest param,
                        Callback<Response<String>> callback);

    /**
     * Unlike forgetPassword, this returns a typed ResetPasswordResponse.
     */
    @GET("/system/customlogin.do?method=resetPassword")
    void resetPassword(@Query("requestData") ResetPassword.ResetPasswordRequest param,
                       Callback<Response<ResetPassword.ResetPasswordResponse>> callback);

    //注册
    @GET("/system/customlogin.do?method=register")
    @Headers(value = "Content-Type:text/html;charset=UTF-8")
    void register(@Query("requestData") Register.RegisterRequest request,
                  Callback<Response<Register.RegisterResponse>> callback);
    //获得会员信息
    @GET("/system/customlogin.do?method=myCard")
    void selfInfo(Callback<Response<SelfInfo.SelfInfoResponse>> callback);
    //修改用户名
    @GET("/system/customlogin.do?method=modifyname")
    void modifyname(@Query("requestData") ModifyName.ModifyNameRequest request,
                    Callback<Response<ModifyName.ModifyNameResponse>> callback);

}
