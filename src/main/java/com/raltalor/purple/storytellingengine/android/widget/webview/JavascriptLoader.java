/*
 * Loads raw resource files as UTF-8 text and keeps each result by resource id, so a script is read
 * from resources at most once per loader. getScript checks the cache first and falls back to
 * loadScript, whose result is stored either way.
 */
package com.raltalor.purple.storytellingengine.android.widget.webview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.RawRes;
import android.util.SparseArray;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JavascriptLoader {

    private static final Logger LOG = LoggerFactory.getLogger(JavascriptLoader.class);

    private static final Charset CHARSET = Charset.forName("UTF-8");

    private final Context context;
    private final SparseArray<String> scriptCache;

    public JavascriptLoader(final Context context) {
        this.context = context;
        // Initial capacity of five entries; the SparseArray grows past that as needed.
        scriptCache = new SparseArray<>(5);
    }

    @NonNull
    public String getScript(@RawRes int resId) {
        String script = scriptCache.get(resId);
        if (script != null) {
            return script;
        }
        script = loadScript(resId);
        // The empty string returned after a read error is cached as well, so a failing id is not
        // read again on later calls.
        scriptCache.put(resId, script);
        return script;
    }

    @NonNull
    private String loadScript(@RawRes int resId) {
        // try-with-resources closes the stream whether reading succeeds or throws.
        try (InputStream inputStream = context.getResources().openRawResource(resId)) {
            return IOUtils.toString(inputStream, CHARSET);
        } catch (IOException e) {
            LOG.warn("Error loading javascript with id {}: {}", context.getResources().getResourceName(resId), e);
            return "";
        }
    }

}
