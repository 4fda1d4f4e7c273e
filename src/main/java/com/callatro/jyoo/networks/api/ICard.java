/*
 * Client calls for the member card and card payment. Opening, closing, point redemption and
 * password reset go to /bill/pay.do. Card info and balance history go to /mem/card.do. Every call
 * carries its request in the requestData query value and reports the wrapped result asynchronously
 * through its Callback.
 */
package com.callatro.jyoo.networks.api;

import com.callatro.jyoo.networks.Request;
import com.callatro.jyoo.networks.Response;
import com.callatro.jyoo.networks.data.Cardpayopen;
import com.callatro.jyoo.networks.data.GetCardInfo;
import com.callatro.jyoo.networks.data.ListMoneyCardDtl;
import com.callatro.jyoo.networks.data.PayMoneyjf;
import com.callatro.jyoo.networks.data.PayPasswordReset;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * cardpayclose takes the base Request type instead of a dedicated subtype, so it sends only the
 * fields that base type holds. cardpayclose, cardpayopen and payPasswordReset declare an Object
 * payload, so callers read their outcome from Response itself rather than from a typed body.
 */
public interface ICard {

    //关闭会员卡支付
    @GET("/bill/pay.do?method=cardpayclose")
    void cardpayclose(@Query("requestData") Request requestData,
                      Callback<Response<Object>> callback);

    //开通会员卡支付
    @GET("/bill/pay.do?method=cardpayopen")
    void cardpayopen(@Query("requestData") Cardpayopen.CardpayopenRequest request,
                     Callback<Response<Object>> callback);

    //获取会员卡信息
    @GET("/mem/card.do?method=getMyCardInfo")
    void getMyCardInfo(@Query("requestData") GetCardInfo.GetCardInfoRequest request,
                       Callback<Response<GetCardInfo.GetCardInfoResponse>> callback);

    //获取会员卡余额明细
    @GET("/mem/card.do?method=listMoneyCardDtl")
    void listMoneyCardDtl(@Query("requestData") ListMoneyCardDtl.ListMoneyCardDtlRequest request,
                          Callback<Response<ListMoneyCardDtl.ListMoneyCardDtlResponse>> callback);
    //积分兑换现金
    @GET("/bill/pay.do?method=payMoneyjf")
    void payMoneyjf(@Query("requestData") PayMoneyjf.PayMoneyjfRequest requestData,
                    Callback<Response<PayMoneyjf.PayMoneyjfResponse>> callback);

    //重置支付密码
    @GET("/bill/pay.do?method=payPasswordReset")
    void payPasswordReset(@Query("requestData") PayPasswordReset.PayPasswordResetRequest request,
                          Callback<Response<Object>> callback);
}
