/*
 * Builds Retrofit 1 REST adapters backed by OkHttp, each with 30-second read and connect timeouts,
 * and keeps one shared adapter for the update endpoint.
 */
package com.callatro.firupdate;

import android.content.Context;

import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.client.OkClient;

public class RetrofitUtils {
    private static RestAdapter firUpdaterestAdapter;

    public static RestAdapter getRestAdapter(String endPoint, RestAdapter.LogLevel level) {
        OkHttpClient client = new OkHttpClient();
        client.setReadTimeout(30L, TimeUnit.SECONDS);
        client.setConnectTimeout(30L, TimeUnit.SECONDS);
        Client okClient = new OkClient(client);
        return new RestAdapter.Builder().setEndpoint(endPoint).setClient(okClient).setLogLevel(level).build();
    }

    /**
     * Synchronized lazy init: the first call reads the endpoint from the given context's string
     * resource with logging off. Later calls ignore the context and return the cached adapter.
     */
    public static synchronized RestAdapter getFirUpdateInstance(Context context) {
        if (firUpdaterestAdapter == null) {
            firUpdaterestAdapter = getRestAdapter(context.getString(R.string.address_fir_update), RestAdapter.LogLevel.NONE);
        }
        return firUpdaterestAdapter;
    }
}
