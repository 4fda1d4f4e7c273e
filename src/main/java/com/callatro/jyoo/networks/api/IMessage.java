/*
 * Client calls that list messages and fetch one message's details from
 * /info/InformationController.do.
 */
package com.callatro.jyoo.networks.api;

import com.callatro.jyoo.networks.Response;
import com.callatro.jyoo.networks.data.ListMessage;
import com.callatro.jyoo.networks.data.MessageDetail;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * The list call returns ListMessage.Message items, and the detail call returns one
 * MessageDetail.Message.
 */
public interface IMessage {

    /**
     * Read-state codes: 0 means unread and 1 means read. No method here takes them as a parameter.
     */
    int MESSAGE_STATE_UNREAD = 0;
    int MESSAGE_STATE_READ = 1;
    /**
     * Sends the ListMessageRequest as requestData.
     */
    @GET("/info/InformationController.do?method=listmessage")
    void listmessage(@Query("requestData") ListMessage.ListMessageRequest request,
                     Callback<Response<List<ListMessage.Message>>> callback);

    //获取消息详情
    @GET("/info/InformationController.do?method=listDtl")
    void listDtl(@Query("requestData") MessageDetail.MessageDetailRequest request,
                 Callback<Response<MessageDetail.Message>> callback);
}
