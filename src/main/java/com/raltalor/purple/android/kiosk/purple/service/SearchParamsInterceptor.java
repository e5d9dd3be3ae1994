package com.raltalor.purple.android.kiosk.purple.service;

import com.raltalor.purple.android.kiosk.purple.KioskConfiguration;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the app's search settings to each request of the kiosk search client: fuzzy matching, finding all words and
 * sorting the pages found.
 */
public class SearchParamsInterceptor implements Interceptor {

    private final KioskConfiguration configuration;

    public SearchParamsInterceptor(KioskConfiguration configuration) {
        this.configuration = configuration;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // setQueryParameter replaces any value of the same name, so these three settings override
        // whatever the caller put in the params map. Each is sent as "true" or "false".
        HttpUrl url = request.url().newBuilder()
                .setQueryParameter("fuzzy", String.valueOf(configuration.isKioskSearchFuzzyEnabled()))
                .setQueryParameter("findAll", String.valueOf(configuration.isKioskSearchFindAllEnabled()))
                .setQueryParameter("sortPages", String.valueOf(configuration.isKioskSearchSortPagesEnabled()))
                .build();
        // The configuration is read on every request, so a changed setting applies from the next
        // search on.
        return chain.proceed(request.newBuilder().url(url).build());
    }
}
