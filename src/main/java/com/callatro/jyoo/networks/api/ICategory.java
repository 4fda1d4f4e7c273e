/*
 * Client calls for the product category tree and hot categories, sent as GETs with the request
 * object in requestData.
 */
package com.callatro.jyoo.networks.api;

import com.callatro.jyoo.networks.Response;
import com.callatro.jyoo.networks.data.CategoryOne;
import com.callatro.jyoo.networks.data.CategoryTwo;
import com.callatro.jyoo.networks.data.ListHot;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface ICategory {


    /**
     * Top-level classes come from /system/goodsclass.do. The second call on that path fetches the
     * subclasses of one class.
     */
    @GET("/system/goodsclass.do?method=listClass")
    void listClass(@Query("requestData") CategoryOne.CategoryOneRequest request,
                   Callback<Response<List<CategoryOne.CategoryOneResponse>>> callback);

    /**
     * Returns the second level as a list of CategoryTwo responses, built from a
     * CategoryTwoRequest.
     */
    @GET("/system/goodsclass.do?method=listSubClass")
    void listSubClass(@Query("requestData") CategoryTwo.CategoryTwoRequest request,
                      Callback<Response<List<CategoryTwo.CategoryTwoResponse>>> callback);

    @GET("/info/Category.do?method=listHot")
    void listHot(@Query("requestData") ListHot.ListHotRequest request,
                 Callback<Response<List<ListHot.ListHotResponse>>> callback);


    /**
     * listHot and listHotCategory share both request and response types and differ only in the
     * server method, so either one's result goes through the same parsing.
     */
    @GET("/info/Category.do?method=listHotCategory")
    void listHotCategory(@Query("requestData") ListHot.ListHotRequest request,
                         Callback<Response<List<ListHot.ListHotResponse>>> callback);

}
