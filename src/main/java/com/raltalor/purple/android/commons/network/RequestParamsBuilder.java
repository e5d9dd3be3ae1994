/*
 * Builds request URIs that carry a fixed set of query parameters describing the app and the
 * device. builderFor parses the address, addParams appends each entry that getParams returns, and
 * getParams reads the locale, build and configuration values at the moment it is called.
 */
package com.raltalor.purple.android.commons.network;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.raltalor.purple.android.app.config.ReleaseMode;
import com.raltalor.purple.android.app.StartupTask;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RequestParamsBuilder {
    private static final Logger log = LoggerFactory.getLogger(RequestParamsBuilder.class);
    private final String appId;
    private final Context context;
    private final StartupTask deviceIdProvider;
    private final ReleaseMode releaseMode;
    private final String version;

    public RequestParamsBuilder(Context context, String appId, ReleaseMode releaseMode, String version, StartupTask deviceIdProvider) {
        this.context = context;
        this.appId = appId;
        this.releaseMode = releaseMode;
        this.version = version;
        this.deviceIdProvider = deviceIdProvider;
    }

    public Uri.Builder builderFor(String url) {
        // An empty or null url gives a bare builder with no parameters appended, unlike the parsed
        // path.
        if (TextUtils.isEmpty(url)) {
            return new Uri.Builder();
        }
        return builderFor(Uri.parse(url));
    }

    public Uri.Builder builderFor(Uri uri) {
        return addParams(uri.buildUpon());
    }

    public Uri.Builder addParams(Uri.Builder builder) {
        // appendQueryParameter adds rather than replaces, so a URI that already has a locale ends
        // up with two of them; the order follows the HashMap, so it is not fixed.
        for (Map.Entry<String, String> param : getParams().entrySet()) {
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }
        return builder;
    }

    /**
     * A new map is built on every call, so the locale and the smallest width always match the
     * current defaults and configuration.
     */
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("appId", this.appId);
        params.put("deviceId", this.deviceIdProvider.getName());
        params.put("locale", getLocale());
        params.put("model", deviceModel());
        params.put("os", osVersion());
        params.put("platform", "android");
        // This is "true" only when releaseMode is ReleaseMode.TEST and "false" in every other
        // mode.
        params.put("preview", String.valueOf(isTestMode()));
        params.put("smallestScreenWidthDp", String.valueOf(this.context.getResources().getConfiguration().smallestScreenWidthDp));
        params.put("version", this.version);
        return params;
    }

    private boolean isTestMode() {
        return this.releaseMode == ReleaseMode.TEST;
    }

    public static String deviceModel() {
        return Build.MODEL;
    }

    public static String getLocale() {
        return Locale.getDefault().toString();
    }

    public static String osVersion() {
        return Build.VERSION.RELEASE;
    }
}
