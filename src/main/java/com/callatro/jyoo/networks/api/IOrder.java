/*
 * Client calls for orders: list them, read one order's details, submit an order, cancel it, and
 * create an order for mobile payment. Listing, details and cancel go to /bill/order.do, while
 * submit and mobile pay go to /mem/member.do.
 */
package com.callatro.jyoo.networks.api;

import com.callatro.jyoo.networks.Response;
import com.callatro.jyoo.networks.data.CancelOrder;
import com.callatro.jyoo.networks.data.ListMyOrder;
import com.callatro.jyoo.networks.data.ListOrderDetails;
import com.callatro.jyoo.networks.data.MobilePay;
import com.callatro.jyoo.networks.data.OrderCommit;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * cancelOrder's Callback uses the raw Response type, so no typed payload is parsed for it. Every
 * other call names its response class.
 */
public interface IOrder {

    /**
     * 获取订单列表
     */
    @GET("/bill/order.do?method=listMyOrder")
    void listMyOrder(@Query("requestData") ListMyOrder.ListMyOrderRequest request,
                     Callback<Response<List<ListMyOrder.Order>>> callback);

    /**
     * 获取单个订单详情
     */
    @GET("/bill/order.do?method=listOrderDetails")
    void listOrderDetails(@Query("requestData") ListOrderDetails.ListOrderDetailsRequest request,
                          Callback<Response<ListOrderDetails.ListOrderDetailsResponse>> callback);

    /**
     * 提交订单
     */
    @GET("/mem/member.do?method=ordercommit")
    void ordercommit(@Query("requestData") OrderCommit.OrderCommitRequest request,
                     Callback<Response<OrderCommit.OrderCommitResponse>> callback);

    /**
     * 用户取消定单
     */
    @GET("/bill/order.do?method=CancelSaleOrder")
    void cancelOrder(@Query("requestData") CancelOrder.CancelOrderRequest request,
                     Callback<Response> callback);

    //手机支付生成定单
    @GET("/mem/member.do?method=mobilePay")
    void mobilePay(@Query("requestData") MobilePay.MobilePayRequest request,
                      Callback<Response<MobilePay.MobilePayResponse>> callback);


}
