/*
 * Client calls that list notices and fetch one notice's details from
 * /info/InformationController.do.
 */
package com.callatro.jyoo.networks.api;

import com.callatro.jyoo.networks.Response;
import com.callatro.jyoo.networks.data.ListNotice;
import com.callatro.jyoo.networks.data.ListNoticeDtl;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * Shares its controller path with IMessage. Only the method value tells the calls apart.
 */
public interface INotice {


    /**
     * Returns a list of ListNotice.Notice entries.
     */
    @GET("/info/InformationController.do?method=listNotice")
    void listNotice(@Query("requestData") ListNotice.ListNoticeRequest request,
                    Callback<Response<List<ListNotice.Notice>>> callback);

    //获取公告详情
    @GET("/info/InformationController.do?method=listNoticeDtl")
    void listNoticeDtl(@Query("requestData") ListNoticeDtl.ListNoticeDtlRequest request,
                       Callback<Response<ListNoticeDtl.ListNoticeDtlResponse>> callback);

}
