/*
 * Retrofit interface that POSTs to deviceregistration, with the token as the "token" query
 * parameter and the given string as the body.
 */
package com.raltalor.purple.android.app.purple.push;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface PushRegistrationAPI {
    @POST("deviceregistration")
    Call<ResponseBody> registerDevice(@Query("token") String deviceIdTokenValue, @Body String emptyBody);
}
