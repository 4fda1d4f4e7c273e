/*
 * Declares one asynchronous Retrofit 1 GET that sends its request as the requestData query
 * parameter and passes a list of SlideInfo entries, wrapped in Response, to the callback.
 */
package com.callatro.jyoo.networks.api;

import com.callatro.jyoo.networks.Response;
import com.callatro.jyoo.networks.data.ListShopHomeSlide;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface ISlide {

    @GET("/system/slide.do?method=listShopHomeSlide")
    void listShopHomeSlide(@Query("requestData") ListShopHomeSlide.ListShopHomeSlideRequest request,
                Callback<Response<List<ListShopHomeSlide.SlideInfo>>> callback);

}
