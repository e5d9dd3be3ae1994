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
        okhttp3.w.a_2 headersBuilder = request.d().k();

        for (Map.Entry<String, String> entry : headers.getParams().entrySet()) {
            headersBuilder.a(entry.getKey(), entry.getValue());
        }

        okhttp3.w headers = headersBuilder.c();
        return chain.proceed(request.b().a(headers).c());
    }
}
