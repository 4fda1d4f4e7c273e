/*
 * Builds and caches Retrofit RestAdapters over OkHttp with 30-second read and connect timeouts.
 * The shop adapter points at MyApplication.address_ip_shop, restored from the URL_SHOP preference
 * when empty, and can be rebuilt with updateRestAdapterInstance; the root adapter points at the
 * address_ip string resource. Both come from the context-based builder, which installs a
 * process-wide cookie manager and a request interceptor adding the stored session cookie.
 */
package com.callatro.jyoo.networks;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.callatro.jyoo.MyApplication;
import com.callatro.jyoo.R;
import com.callatro.jyoo.utils.SharedPreferencesUtils;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;

import java.net.CookieHandler;
import java.util.concurrent.TimeUnit;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.client.OkClient;

public class RetrofitUtils {

    /**
     * Shop adapter; stays null while no shop address is known.
     */
    private static RestAdapter restAdapter;
    private static RestAdapter rootrestAdapter;

    private static RestAdapter getRestAdapter(Context context, String endPoint, RestAdapter.LogLevel logLevel) {
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(30, TimeUnit.SECONDS);
        okHttpClient.setConnectTimeout(30, TimeUnit.SECONDS);
        Client client = new OkClient(okHttpClient);
        // CookieHandler.setDefault is process-wide, so each adapter built here replaces the
        // default handler.
        CookieHandler.setDefault(new MyCookieManager(context));
        RestAdapter.Builder builder = new RestAdapter.Builder();
        builder.setEndpoint(endPoint).setClient(client).setLogLevel(logLevel);
        // sends the stored session id as cookie header with every request
        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade requestFacade) {
                SharedPreferences sharedPreferences = MyApplication.getInstance().sharedPreferences;
                // With no stored JSESSIONID the default empty string is sent as the cookie header
                // value.
                String cookie = sharedPreferences.getString("JSESSIONID", "");
                if (cookie != null) {
                    requestFacade.addHeader("cookie", cookie);
                }
            }
        };
        builder.setRequestInterceptor(requestInterceptor);
        return builder.build();
    }

    private static RestAdapter getRestAdapter(String endPoint, RestAdapter.LogLevel logLevel, Interceptor interceptor) {
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(30, TimeUnit.SECONDS);
        okHttpClient.setConnectTimeout(30, TimeUnit.SECONDS);
        okHttpClient.interceptors().add(interceptor);
        Client client = new OkClient(okHttpClient);
        RestAdapter.Builder builder = new RestAdapter.Builder();
        builder.setEndpoint(endPoint).setClient(client).setLogLevel(logLevel);
        return builder.build();
    }

    /**
     * Lazily builds the shop adapter once; when neither the static address nor the URL_SHOP
     * preference holds a value it returns null and stays uncached, so a later call tries again.
     */
    public static synchronized RestAdapter getRestAdapterInstance(Context context) {
        if (restAdapter == null) {
            if (TextUtils.isEmpty(MyApplication.address_ip_shop)) {
                SharedPreferences sharedPreferences = SharedPreferencesUtils.getSharedPreferences(context);
                MyApplication.address_ip_shop = sharedPreferences.getString("URL_SHOP", "");
            }
            if (!TextUtils.isEmpty(MyApplication.address_ip_shop)) {
                restAdapter = RetrofitUtils.getRestAdapter(context, MyApplication.address_ip_shop, RestAdapter.LogLevel.BASIC);
            }
        }
        return restAdapter;
    }

    /**
     * Replaces the cached shop adapter unconditionally, so later getRestAdapterInstance calls use
     * the current address_ip_shop.
     */
    public static void updateRestAdapterInstance(Context context) {
        restAdapter = getRestAdapter(context, MyApplication.address_ip_shop, RestAdapter.LogLevel.BASIC);
    }

    /**
     * Built once from the address_ip string resource and reused afterwards.
     */
    public static synchronized RestAdapter getRootRestAdapterInstance(Context context) {
        if (rootrestAdapter == null) {
            rootrestAdapter = RetrofitUtils.getRestAdapter(context, context.getString(R.string.address_ip), RestAdapter.LogLevel.BASIC);
        }
        return rootrestAdapter;
    }
    Context context;
}
