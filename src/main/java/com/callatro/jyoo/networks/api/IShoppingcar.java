/*
 * Declares Retrofit 1 endpoints for the cart flow. All of them share one server path, and the
 * method query value picks the action. Every call is asynchronous: it returns nothing and hands
 * the parsed Response wrapper, or a failure, to the given Callback. Each request object travels as
 * the single requestData query parameter. Retrofit 1 fills that parameter from the object's
 * toString, so the Request base class decides the text sent.
 */
package com.callatro.jyoo.networks.api;

import com.callatro.jyoo.networks.Response;
import com.callatro.jyoo.networks.data.AddCar;
import com.callatro.jyoo.networks.data.BuyBag;
import com.callatro.jyoo.networks.data.BuyEnd;
import com.callatro.jyoo.networks.data.DelCars;
import com.callatro.jyoo.networks.data.GetFreight;
import com.callatro.jyoo.networks.data.ListMyCar;
import com.callatro.jyoo.networks.data.ShopBag;
import com.callatro.jyoo.networks.data.UpdateCar;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface IShoppingcar {

    /**
     * Adds one item; the reply's only field is Skucount.
     */
    @GET("/bill/shoppingcar.do?method=inputIntoCar")
    void inputIntoCar(@Query("requestData") AddCar.AddCarRequest request,
                      Callback<Response<AddCar.AddCarResponse>> callback);

    @GET("/bill/shoppingcar.do?method=listMyCar")
    void listMyCar(@Query("requestData") ListMyCar.ListMyCarRequest request,
                   Callback<Response<ListMyCar.ListMyCarResponse>> callback);

    @GET("/bill/shoppingcar.do?method=updateIntoCar")
    void updateIntoCar(@Query("requestData") UpdateCar.UpdateCarRequest request,
                       Callback<Response<UpdateCar.UpdateCarResponse>> callback);

    /**
     * Removes the lines listed in DelCarsRequest.gdss and replies with Skucount plus the
     * totalmoney and actmoney amounts.
     */
    @GET("/bill/shoppingcar.do?method=delCars")
    void delCars(@Query("requestData") DelCars.DelCarsRequest request,
                 Callback<Response<DelCars.DelCarsResponse>> callback);

    /**
     * Sends sendId, Paymode and Actmoney and receives a freight amount with a message.
     */
    @GET("/bill/shoppingcar.do?method=getFreight")
    void getFreight(@Query("requestData") GetFreight.GetFreightRequest request,
                    Callback<Response<GetFreight.GetFreightResponse>> callback);

    /**
     * Takes a Tradeno and returns the checkout summary: item count, money totals, Paymodelist
     * choices and the sendId delivery value.
     */
    @GET("/bill/shoppingcar.do?method=buyend")
    void buyend(@Query("requestData") BuyEnd.BuyEndRequest request,
                Callback<Response<BuyEnd.BuyEndResponse>> callback);

    /**
     * Posts the gdscode and amount pairs held in BuyBagRequest.buybaglist; the reply type carries
     * no fields.
     */
    @GET("/bill/shoppingcar.do?method=buyShoppingBag")
    void buyShoppingBag(@Query("requestData") BuyBag.BuyBagRequest request,
                        Callback<Response<BuyBag.BuyBagResponse>> callback);

    @GET("/bill/shoppingcar.do?method=getShoppingBagList")
    void getShoppingBagList(@Query("requestData") ShopBag.ShopBagRequest request,
                            Callback<Response<ShopBag.ShopBagResponse>> callback);
}
