/*
 * Client calls for coupons: listing a member's coupons, claiming a coupon online after an offline
 * payment, and paying offline.
 */
package com.callatro.jyoo.networks.api;

import com.callatro.jyoo.networks.Response;
import com.callatro.jyoo.networks.data.CouponOffline;
import com.callatro.jyoo.networks.data.ListCoupon;
import com.callatro.jyoo.networks.data.PayMoneytick;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * payMoneytick goes to /bill/pay.do but answers with the same coupon list type as listCoupon, so
 * both results parse into ListCoupon.Coupon entries.
 */
public interface ICoupon {

    //获取优惠券列表
    @GET("/mem/member.do?method=listCoupon")
    void listCoupon(@Query("requestData") ListCoupon.ListCouponRequest request,
                    Callback<Response<List<ListCoupon.Coupon>>> callback);

    //线下支付的线上领取优惠券
    @GET("/system/coupon.do?method=Couponoffline")
    void Couponoffline(@Query("requestData") CouponOffline.CouponOfflineRequest request,
                       Callback<Response<CouponOffline.CouponOfflineResponse>> callback);

    //线下支付
    @GET("/bill/pay.do?method=payMoneytick")
    void payMoneytick(@Query("requestData") PayMoneytick.PayMoneytickRequest request,
                      Callback<Response<List<ListCoupon.Coupon>>> callback);
}
