/*
 * Client calls for a user's always-buy product list on /info/goods.do: add a product, fetch the
 * list and remove products. Each request object is sent as the requestData query value, and
 * results come back through Retrofit's asynchronous Callback.
 */
package com.callatro.jyoo.networks.api;

import com.callatro.jyoo.networks.Response;
import com.callatro.jyoo.networks.data.AddAlwaysBuy;
import com.callatro.jyoo.networks.data.SetAlwaysBuy;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface IAlwaysBuy {

    /**
     * Integer codes for add and delete. No method in this interface takes them as a parameter.
     */
    int TYPE_ADD = 1;
    int TYPE_DELETE = 2;

    @GET("/info/goods.do?method=addAlwaysBuyProduct")
    void addAlwaysBuyProduct(@Query("requestData") AddAlwaysBuy.AddAlwaysBuyRequest request,
                             Callback<Response<Object>> callback);

    @GET("/info/goods.do?method=getProductListByAlwaysBuy")
    void getProductListByAlwaysBuy(@Query("requestData") SetAlwaysBuy.SetAlwaysBuyRequest request,
                                   Callback<Response<List<SetAlwaysBuy.Good>>> callback);

    /**
     * Uses the same request type as the list call and also answers with a list of
     * SetAlwaysBuy.Good.
     */
    @GET("/info/goods.do?method=delProductListByAlwaysBuy")
    void delProductListByAlwaysBuy(@Query("requestData") SetAlwaysBuy.SetAlwaysBuyRequest request,
                                   Callback<Response<List<SetAlwaysBuy.Good>>> callback);
}
