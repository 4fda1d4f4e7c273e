/*
 * Queries products through /info/goods.do's getProductList.
 */
package com.callatro.jyoo.networks.api;

import com.callatro.jyoo.networks.Response;
import com.callatro.jyoo.networks.data.GetProductList;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * Reaches the same server method as IGood.getProductList but parses into
 * GetProductList.ProductInfo.
 */
public interface IProduct {

    /**
     * 产品查询
     */
    @GET("/info/goods.do?method=getProductList")
    void getProductList(@Query("requestData") GetProductList.GetProductListRequest request,
                        Callback<Response<List<GetProductList.ProductInfo>>> callback);
}
