/*
 * Adds every entry from a RequestParamsBuilder's parameter map as an HTTP header to each outgoing
 * OkHttp request, then passes the rewritten request down the chain.
 */
package com.raltalor.purple.android.app.purple;

import com.raltalor.purple.android.commons.network.RequestParamsBuilder;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeadersInterceptor implements Interceptor {

    protected final RequestParamsBuilder headers;

    public HeadersInterceptor(RequestParamsBuilder headers) {
        super();
        this.headers = headers;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        okhttp3.Headers.Builder headersBuilder = request.headers().newBuilder();

        // getParams() is read per request, so changes to the builder affect later requests. add()
        // appends, so a name already on the request keeps its old value alongside the new one.
        for (Map.Entry<String, String> entry : headers.getParams().entrySet()) {
            headersBuilder.add(entry.getKey(), entry.getValue());
        }

        okhttp3.Headers headers = headersBuilder.build();
        return chain.proceed(request.newBuilder().headers(headers).build());
    }
}
