package com.raltalor.purple.android.app.purple.status;

import retrofit2.Call;
import retrofit2.http.GET;

import com.raltalor.purple.android.app.config.AppConfig;

/**
 * The retrofit annotated interface for the app framework GET `status/app` request response.
 */
public interface AppStatusAPI {

    /**
     * Triggers a GET Request on the app framework's `status/app` API.
     *
     * @return a {@link Call} to the `status/app` request.
     */
    @GET("status/app")
    Call<AppConfig> checkAppStatus();

}
