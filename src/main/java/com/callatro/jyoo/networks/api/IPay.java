/*
 * Client calls for payment and recharge on /bill/pay.do and /mem/member.do, each passing its
 * request as requestData.
 */
package com.callatro.jyoo.networks.api;

import com.callatro.jyoo.networks.Response;
import com.callatro.jyoo.networks.data.ListUserAddress;
import com.callatro.jyoo.networks.data.RechargePay;
import com.callatro.jyoo.networks.data.RechargeToPay;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * reChargePay and reChargeToPay use their own request and response types and differ only in the
 * server method.
 */
public interface IPay {

    /**
     * payMoney is typed with the address-list request and response classes, so its result parses
     * as a list of ListUserAddressResponse.
     */
    @GET("/bill/pay.do?method=payMoney")
    void payMoney(@Query("requestData") ListUserAddress.ListUserAddressRequest request,
                 Callback<Response<List<ListUserAddress.ListUserAddressResponse>>> callback);

//    充值待支付
    @GET("/mem/member.do?method=reChargePay")
    void reChargePay(@Query("requestData") RechargePay.RechargePayRequest request,
                  Callback<Response<RechargePay.RechargePayResponse>> callback);


//    充值待支付
    @GET("/mem/member.do?method=reChargeToPay")
    void reChargeToPay(@Query("requestData") RechargeToPay.RechargeToPayRequest request,
                  Callback<Response<RechargeToPay.RechargeToPayResponse>> callback);

}
