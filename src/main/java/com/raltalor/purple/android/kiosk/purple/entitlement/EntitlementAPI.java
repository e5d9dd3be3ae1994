package com.raltalor.purple.android.kiosk.purple.entitlement;

import retrofit2.Response;
import retrofit2.adapter.rxjava2.Result;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface EntitlementAPI {

    @POST("v3/entitlement/login")
    @FormUrlEncoded
    io.reactivex.z<AuthResponse> login(@Field("username") final String username);

    @POST("v3/entitlement/login")
    @FormUrlEncoded
    io.reactivex.z<AuthResponse> login(@Field("username") final String username,
        @Field("password") final String password);

    @GET("v3/entitlement/verifyLogin")
    io.reactivex.z<AuthResponse> verifyLogin(@Query("accessToken") final String accessToken);

    @POST("v2/entitlement/logout")
    @FormUrlEncoded
    io.reactivex.z<Result<Response<String>>> logout(@Field("accessToken") final String accessToken);

    @POST("entitlement/oauth/refresh")
    io.reactivex.z<AuthResponse> refreshAccessToken(@Query("refreshToken") final String refreshToken);

}
