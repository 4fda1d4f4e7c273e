/*
 * Declares three asynchronous Retrofit 1 calls for submitting and reading suggestions. The list
 * and detail calls send their request object as the requestData query parameter. Submission is
 * instead a multipart POST whose text and files go as separate parts.
 */
package com.callatro.jyoo.networks.api;

import com.callatro.jyoo.networks.Response;
import com.callatro.jyoo.networks.data.ListSuggestion;
import com.callatro.jyoo.networks.data.ListSuggestionDtl;

import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.PartMap;
import retrofit.http.Query;
import retrofit.mime.TypedFile;

/**
 * addSuggestion sends Content and userid as plain parts and each PartMap entry as a file part
 * named by its key, so an empty map posts text only; it does not use requestData.
 */
public interface ISuggestion {

    /**
     * 意见反馈
     */
    @Multipart
    @POST("/system/suggestion.do?method=addSuggestion")
    void addSuggestion(@Part("Content") String content,
                       @Part("userid") int userid,@PartMap Map<String,TypedFile> maps,
                       Callback<Response<Object>> callback);

    /**
     * 意见反馈-列表
     */
    @GET("/system/suggestion.do?method=listSuggestion")
    void listSuggestion(@Query("requestData") ListSuggestion.ListSuggestionRequest request,
                        Callback<Response<List<ListSuggestion.Suggestion>>> callback);

    /**
     * 意见反馈-详情
     */
    @GET("/system/suggestion.do?method=listSuggestionDtl")
    void listSuggestionDtl(@Query("requestData") ListSuggestionDtl.ListSuggestionDtlRequest request,
                        Callback<Response<ListSuggestionDtl.ListSuggestionDtlResponse>> callback);

}
