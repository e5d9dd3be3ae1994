package com.raltalor.purple.android.kiosk.purple.service;

import com.raltalor.purple.android.kiosk.purple.model.network.IssueList;

import io.reactivex.Single;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * The kiosk's full-text search: the issues and pages whose text holds the phrase.
 */
public interface SearchAPI {

    /**
     * This is resolved against the Retrofit base URL. Each map entry becomes one query parameter.
     */
    @GET("search")
    Single<IssueList> search(@QueryMap Map<String, String> params);
}
