/*
 * Generic access to the server, one method per controller path. The path is fixed and the caller
 * supplies both the server action and the request payload as plain strings. The method argument
 * becomes the method query value, and the param argument becomes requestData. Nothing is typed, so
 * the caller must build the requestData text itself. Unlike the other interfaces, none of these
 * methods fixes the server action in the path.
 */
package com.callatro.jyoo.networks.api;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * Each method covers one controller. A method string that the controller does not know goes to the
 * server unchanged, because nothing here checks it. In Retrofit, a null query argument is left out
 * of the URL, so a null param sends only the method value. The Poster path is written
 * /info/Poster.do here, while IPoster writes /info/poster.do.
 */
public interface IRequest {

    /**
     * 对应/mem/card.do
     */
    @GET("/mem/card.do")
    void card(@Query("method") String method,
              @Query("requestData") String param, Callback callback);


    /**
     * 对应/info/Category.do
     */
    @GET("/info/Category.do")
    void category(@Query("method") String method,
                  @Query("requestData") String param, Callback callback);


    /**
     * 对应/system/coupon.do
     */
    @GET("/system/coupon.do")
    void coupon(@Query("method") String method,
                @Query("requestData") String param, Callback callback);


    /**
     * 对应/system/dept.do
     */
    @GET("/system/dept.do")
    void dept(@Query("method") String method,
              @Query("requestData") String param, Callback callback);


    /**
     * 对应/bill/evaluation.do
     */
    @GET("/bill/evaluation.do")
    void evaluation(@Query("method") String method,
                    @Query("requestData") String param, Callback callback);


    /**
     * 对应/info/goods.do
     */
    @GET("/info/goods.do")
    void goods(@Query("method") String method,
               @Query("requestData") String param, Callback callback);


    /**
     * 对应/system/goodsclass.do
     */
    @GET("/system/goodsclass.do")
    void goodsclass(@Query("method") String method,
                    @Query("requestData") String param, Callback callback);


    /**
     * 对应/info/InformationController.do
     */
    @GET("/info/InformationController.do")
    void informationController(@Query("method") String method,
                               @Query("requestData") String param, Callback callback);


    /**
     * 对应/system/login.do
     */
    @GET("/system/login.do")
    void login(@Query("method") String method,
               @Query("requestData") String param, Callback callback);


    /**
     * 对应/mem/member.do
     */
    @GET("/mem/member.do")
    void member(@Query("method") String method,
                @Query("requestData") String param, Callback callback);


    /**
     * 对应/bill/order.do
     */
    @GET("/bill/order.do")
    void order(@Query("method") String method,
               @Query("requestData") String param, Callback callback);


    /**
     * 对应/bill/pay.do
     */
    @GET("/bill/pay.do")
    void pay(@Query("method") String method,
             @Query("requestData") String param, Callback callback);


    /**
     * 对应/info/Poster.do
     */
    @GET("/info/Poster.do")
    void poster(@Query("method") String method,
                @Query("requestData") String param, Callback callback);


    /**
     * 对应/bill/shoppingcar.do
     */
    @GET("/bill/shoppingcar.do")
    void shoppingcar(@Query("method") String method,
                     @Query("requestData") String param, Callback callback);


    /**
     * 对应/system/slide.do
     */
    @GET("/system/slide.do")
    void slide(@Query("method") String method,
               @Query("requestData") String param, Callback callback);


    /**
     * 对应/system/suggestion.do
     */
    @GET("/system/suggestion.do")
    void suggestion(@Query("method") String method,
                    @Query("requestData") String param, Callback callback);


    /**
     * 对应/system/user.do
     */
    @GET("/system/user.do")
    void user(@Query("method") String method,
              @Query("requestData") String param, Callback callback);


}
