/*
 * Client calls for app settings on /appversion.do: the current version, an app URL and the about
 * text.
 */
package com.callatro.jyoo.networks.api;

import com.callatro.jyoo.networks.Response;
import com.callatro.jyoo.networks.data.AppAbout;
import com.callatro.jyoo.networks.data.AppURL;
import com.callatro.jyoo.networks.data.AppVersion;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * These paths have no module prefix, unlike the other interfaces.
 */
public interface ISetting {

    /**
     * Returns an AppVersionResponse built from an AppVersionRequest.
     */
    @GET("/appversion.do?method=appVersion")
    void appVersion(@Query("requestData") AppVersion.AppVersionRequest request,
                    Callback<Response<AppVersion.AppVersionResponse>> callback);

    /**
     * Returns an AppURLResponse.
     */
    @GET("/appversion.do?method=appURL")
    void appURL(@Query("requestData") AppURL.AppURLRequest request,
                Callback<Response<AppURL.AppURLResponse>> callback);

    /**
     * Returns the about information as an AppAboutResponse.
     */
    @GET("/appversion.do?method=appAbout")
    void appAbout(@Query("requestData") AppAbout.AppAboutRequest request,
                  Callback<Response<AppAbout.AppAboutResponse>> callback);

}
