/*
 * Client calls for a member's spending records on /mem/member.do.
 */
package com.callatro.jyoo.networks.api;

import com.callatro.jyoo.networks.Response;
import com.callatro.jyoo.networks.data.ListDetails;
import com.callatro.jyoo.networks.data.ListMemberConsum;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * listDetails returns a single ListDetailsResponse wrapper, while listMemberConsum returns a list
 * of MemberConsum items.
 */
public interface IConsume {

    /**
     * 获取消费明细
     */
    @GET("/mem/member.do?method=listDetails")
    void listDetails(@Query("requestData") ListDetails.ListDetailsRequest request,
                     Callback<Response<ListDetails.ListDetailsResponse>> callback);

    //获取消费信息
    @GET("/mem/member.do?method=listMemberConsum")
    void listMemberConsum(@Query("requestData") ListMemberConsum.ListMemberConsumRequest request,
                          Callback<Response<List<ListMemberConsum.MemberConsum>>> callback);


}
