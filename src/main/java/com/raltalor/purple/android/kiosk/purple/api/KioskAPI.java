package com.raltalor.purple.android.kiosk.purple.api;

import com.raltalor.purple.android.kiosk.purple.model.network.KioskDto;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.Call;
import retrofit2.adapter.rxjava2.Result;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * API definition for the kiosk api.
 */
public interface KioskAPI {

    /**
     * Same path and query parameters as kiosk(), but returned as a Call that the caller executes
     * or enqueues; kiosk() wraps responses and network errors in a Result.
     */
    @GET(value = "kiosk.xml")
    Call<KioskDto> getKiosk(@QueryMap Map<String, String> fetchKioskParams);

    /**
     * Reactive API call to fetch the {@link KioskDto} from the backend.
     *
     * @param fetchKioskParams the query parameters for the request
     * @return parsed kiosk.xml
     */
    @GET(value = "kiosk.xml")
    Observable<Result<KioskDto>> kiosk(@QueryMap Map<String, String> fetchKioskParams);

}
