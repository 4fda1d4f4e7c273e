/*
 * Client calls for product lists, details and searches on /info/goods.do. Most are GETs that carry
 * the request object in the requestData query value. The search by barcode or name is a
 * form-encoded POST, so its requestData travels in the request body instead of the URL. Each
 * result arrives through Retrofit's asynchronous Callback.
 */
package com.callatro.jyoo.networks.api;

import com.callatro.jyoo.networks.Response;
import com.callatro.jyoo.networks.data.GoodDetail;
import com.callatro.jyoo.networks.data.GoodDetailsBarcode;
import com.callatro.jyoo.networks.data.GoodList;
import com.callatro.jyoo.networks.data.GoodSearch;
import com.callatro.jyoo.networks.data.GoodSearch2;
import com.callatro.jyoo.networks.data.TypeGoodList;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * getProductList here and IProduct.getProductList target the same server method with different
 * request and response types.
 */
public interface IGood {

    /**
     * 1.获取一级商品分类下的商品列表
     */
    @GET("/info/goods.do?method=getProductList")
    void getProductList(@Query("requestData") TypeGoodList.TypeGoodListRequest request,
                        Callback<Response<List<TypeGoodList.TypeGoodListResponse>>> callback);

    /**
     * 2.获取商品详情
     */
    @GET("/info/goods.do?method=getProductDetails")
    void getProductDetails(@Query("requestData") GoodDetail.GoodDetailRequest request,
                           Callback<Response<GoodDetail.GoodDetailResponse>> callback);

    /**
     * 6.获取分类下的商品列表
     */
    @GET("/info/goods.do?method=getProductListByCate")
    void getProductListByCate(@Query("requestData") GoodList.GoodListRequest request,
                              Callback<Response<List<GoodList.GoodListResponse>>> callback);

    /**
     * 根据商品条形码或名称模糊查询商品
     */

    @FormUrlEncoded
    @POST("/info/goods.do?method=getProductListByshortcode")
    void getProductListByshortcode(@Field("requestData") GoodSearch.GoodSearchRequest request,
                                   Callback<Response<List<GoodSearch.GoodSearchResponse>>> callback);


    /**
     * Looks up one product by barcode and returns one detail object. The shortcode search above,
     * which matches by barcode or name, returns a list.
     */
    @GET("/info/goods.do?method=getProductDetailsByBarcode")
    void getProductDetailsByBarcode(@Query("requestData") GoodDetailsBarcode.GoodDetailsBarcodeRequest request,
                                    Callback<Response<GoodDetailsBarcode.GoodDetailsBarcodeResponse>> callback);

    /**
     * 根据名称查询商品信息
     */
    @GET("/info/goods.do?method=getWholesalerProductList")
    void getWholesalerProductList(@Query("requestData") GoodSearch2.GoodSearch2Request request,
                                  Callback<Response<List<GoodSearch2.GoodSearch2Response>>> callback);

}
