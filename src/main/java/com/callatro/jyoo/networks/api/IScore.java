package com.callatro.jyoo.networks.api;

import com.callatro.jyoo.networks.Response;
import com.callatro.jyoo.networks.data.ListScoreDtl;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * The path calls the server's listScoreDtl and returns ListScoreDtl data.
 */
public interface IScore {

    //获取积分列表
    @GET("/mem/card.do?method=listScoreDtl")
    void listScoreDtl(@Query("requestData") ListScoreDtl.ListScoreDtlRequest request,
                      Callback<Response<ListScoreDtl.ListScoreDtlResponse>> callback);

}
