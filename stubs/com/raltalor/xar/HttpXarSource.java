// Stand-in for the maker's com.raltalor.xar library (not available): a XAR archive on an HTTP server, read piece by
// piece with HTTP range requests, so that single files of a .pkar can be fetched without loading the whole archive.
package com.raltalor.xar;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpXarSource extends XarSource {

    private final HttpUrl url;

    private final OkHttpClient client;

    public HttpXarSource(HttpUrl url, OkHttpClient client) {
        this.url = url;
        this.client = client;
    }

    @Override
    protected InputStream openRange(long offset, long length) throws IOException {
        Request request = new Request.Builder().url(url)
                .header("Range", "bytes=" + offset + "-" + (offset + length - 1))
                .build();
        Response response = client.newCall(request).execute();
        if (response.code() == 404) {
            response.close();
            throw new FileNotFoundException(url + " is not on the server (HTTP 404)");
        }
        if (response.code() != 206) {
            response.close();
            throw new IOException("Range request of " + url + " failed: HTTP " + response.code());
        }
        return response.body().byteStream();
    }

    @Override
    public String toString() {
        return "HttpXarSource[" + url + "]";
    }
}
