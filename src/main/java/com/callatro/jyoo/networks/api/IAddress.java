/*
 * Client calls for a user's shipping addresses: list, save, delete, and set or clear the default.
 * Each method sends a GET to /system/myuser.do. The server action is fixed by the method value in
 * the path, and the request object goes in the requestData query value as its string form.
 * Retrofit runs the call without blocking the caller and hands the parsed Response, or the
 * failure, to the Callback.
 */
package com.callatro.jyoo.networks.api;

import com.callatro.jyoo.networks.Response;
import com.callatro.jyoo.networks.data.DelAddress;
import com.callatro.jyoo.networks.data.ListUserAddress;
import com.callatro.jyoo.networks.data.SaveAddress;
import com.callatro.jyoo.networks.data.SetDefaultAddress;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * Both default-address calls take the same SetDefaultAddressRequest, so one built request can mark
 * or unmark an address. Both answer with a plain String payload. The list call's path uses the
 * spelling listUserAdress, which the server action must match exactly.
 */
public interface IAddress {


    //取消默认地址
    @GET("/system/myuser.do?method=CancelDefaultAddress")
    void CancelDefaultAddress(@Query("requestData") SetDefaultAddress.SetDefaultAddressRequest request,
                              Callback<Response<String>> callback);

    //设为默认地址
    @GET("/system/myuser.do?method=SetDefaultAddress")
    void SetDefaultAddress(@Query("requestData") SetDefaultAddress.SetDefaultAddressRequest request,
                           Callback<Response<String>> callback);

    //删除地址
    @GET("/system/myuser.do?method=delAddress")
    void delAddress(@Query("requestData") DelAddress.DelAddressRequest request,
                    Callback<Response<DelAddress.DelAddressResponse>> callback);

    //查询地址列表
    @GET("/system/myuser.do?method=listUserAdress")
    void listUserAdress(@Query("requestData") ListUserAddress.ListUserAddressRequest request,
                        Callback<Response<List<ListUserAddress.ListUserAddressResponse>>> callback);

    //保存地址
    @GET("/system/myuser.do?method=saveAddress")
    void saveAddress(@Query("requestData") SaveAddress.SaveAddressRequest request,
                     Callback<Response<SaveAddress.SaveAddressResponse>> callback);

}
