package com.raltalor.purple.android.kiosk.purple.service;

import com.raltalor.purple.android.kiosk.purple.model.network.PurchaseReceipt;

import io.reactivex.Single;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/** The server's receipt check: a receipt (codes, store receipt or entitlement) and its provider type in, what it unlocks out. */
public interface SubscriptionAPI {

    /**
     * The result is wrapped in Retrofit's Response, so a non-2xx reply still arrives as a value.
     * Callers must check the status and body themselves.
     */
    @GET("subscription/check")
    Single<Response<PurchaseReceipt>> checkSubscriptionStatus(@QueryMap Map<String, String> params);
}
