/*
 * Declares the Retrofit calls for the entitlement service, each returning an RxJava Single that
 * emits once. Login posts form fields with or without a password, verify and refresh send their
 * tokens as query parameters, and logout returns its raw body wrapped in a Result.
 */
package com.raltalor.purple.android.kiosk.purple.entitlement;

import io.reactivex.Single;

import okhttp3.ResponseBody;

import retrofit2.adapter.rxjava2.Result;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface EntitlementAPI {

    @POST("v3/entitlement/login")
    @FormUrlEncoded
    Single<AuthResponse> login(@Field("username") final String username);

    @POST("v3/entitlement/login")
    @FormUrlEncoded
    Single<AuthResponse> login(@Field("username") final String username,
        @Field("password") final String password);

    @GET("v3/entitlement/verifyLogin")
    Single<AuthResponse> verifyLogin(@Query("accessToken") final String accessToken);

    /**
     * Result carries either the response or the network error, so failures arrive as a value
     * instead of as a Single error.
     */
    @POST("v2/entitlement/logout")
    @FormUrlEncoded
    Single<Result<ResponseBody>> logout(@Field("accessToken") final String accessToken);

    @POST("entitlement/oauth/refresh")
    Single<AuthResponse> refreshAccessToken(@Query("refreshToken") final String refreshToken);

}
