/*
 * Client calls to add a product review and to read a product's reviews on /bill/evaluation.do.
 */
package com.callatro.jyoo.networks.api;

import com.callatro.jyoo.networks.Response;
import com.callatro.jyoo.networks.data.AddEvalution;
import com.callatro.jyoo.networks.data.Evalution;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * The add call returns one AddEvalutionResponse, and the read call returns a list of
 * EvalutionResponse entries.
 */
public interface IEvalution {

    /**
     * 添加评论
     */
    @GET("/bill/evaluation.do?method=addProductEvaluation")
    void addProductEvaluation(@Query("requestData") AddEvalution.AddEvalutionRequest request,
                              Callback<Response<AddEvalution.AddEvalutionResponse>> callback);

    /**
     * 获取商品评论
     */
    @GET("/bill/evaluation.do?method=getProductEvaluation")
    void getProductEvaluation(@Query("requestData") Evalution.EvalutionRequest request,
                              Callback<Response<List<Evalution.EvalutionResponse>>> callback);
}
