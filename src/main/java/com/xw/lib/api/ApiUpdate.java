/*
 * Declares the update calls as Retrofit methods. Every method takes an @Url, which Retrofit uses
 * as the full address instead of the base URL, so the check and download addresses come from the
 * caller. Version checks return an Rx Observable of the ApiResponse envelope, while downloads
 * return a Call that the caller runs itself.
 */
package com.xw.lib.api;

import com.xw.ext.http.retrofit.api.data.ApiResponse;
import com.xw.lib.update.NewVersionInfo;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

/**
 * Retrofit service of the update library (UpdateModel): version check by GET or POST to the
 * configured update URL, and the download of the new package.
 */
public interface ApiUpdate {

    @GET
    Observable<ApiResponse<NewVersionInfo>> getCheckUpdate(@Url String url);

    /**
     * The entries of the header map are added as request headers on this call only.
     */
    @GET
    Observable<ApiResponse<NewVersionInfo>> getCheckUpdate(@Url String url,
                                                           @retrofit2.http.HeaderMap Map<String, String> heads);

    /**
     * The parameter map is the whole request body, serialised by the client's converter.
     */
    @POST
    Observable<ApiResponse<NewVersionInfo>> postCheckUpdate(@Url String url, @Body Map<String, Object> params);

    @POST
    Observable<ApiResponse<NewVersionInfo>> postCheckUpdate(@Url String url, @Body Map<String, Object> params,
                                                            @retrofit2.http.HeaderMap Map<String, String> heads);

    @Streaming
    @GET
    Call<ResponseBody> getFile(@Url String url);

    @Streaming
    @GET
    Call<ResponseBody> getFile(@Url String url, @retrofit2.http.HeaderMap Map<String, String> heads);
}
