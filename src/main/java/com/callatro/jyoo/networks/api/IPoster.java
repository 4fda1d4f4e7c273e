/*
 * Fetches poster entries from /info/poster.do as a list.
 */
package com.callatro.jyoo.networks.api;

import com.callatro.jyoo.networks.Response;
import com.callatro.jyoo.networks.data.Listdtl;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * Sends a ListdtlRequest and gets back Listdtl.Poster items.
 */
public interface IPoster {

    @GET("/info/poster.do?method=listdtl")
    void listdtl(@Query("requestData") Listdtl.ListdtlRequest request,
                 Callback<Response<List<Listdtl.Poster>>> callback);
}
