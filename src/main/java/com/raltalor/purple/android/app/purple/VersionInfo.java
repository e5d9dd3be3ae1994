/*
 * Builds the multi-line version text of the app. It starts with a title line showing the app
 * version and a Base line with two library version strings. It then adds one key: value line for
 * each entry from the kiosk lifecycle metadata, the presenters' info maps and the tracking
 * services. Each of those three sections is skipped when its source is null, and every line ends
 * with the platform line separator.
 */
package com.raltalor.purple.android.app.purple;

import android.content.Context;
import android.os.Build;
import android.text.SpannableStringBuilder;

import com.raltalor.purple.android.app.tracking.TrackingService;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;
import com.raltalor.purple.android.presenter.BasePresenter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class VersionInfo {

    private static final String LINE_SEPARATOR = lineSeparator();

    /**
     * On API 19 and later System.lineSeparator() is used, and older releases read the
     * line.separator system property instead.
     */
    private static String lineSeparator() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return System.lineSeparator();
        } else {
            return System.getProperty("line.separator");
        }
    }

    private VersionInfo() {
    }

    public static CharSequence appVersionText(Context context, KioskLifecycleManager lifecycleManager, List<BasePresenter> presenterList, List<TrackingService> trackingServiceList) {
        SpannableStringBuilder appVersionText = new SpannableStringBuilder();
        appVersionText.append(context.getString(R.string.app_version_title));
        appVersionText.append(": ");
        appVersionText.append(context.getString(R.string.app_version));
        appVersionText.append(LINE_SEPARATOR);
        appVersionText.append(buildVersionText(context, lifecycleManager, presenterList, trackingServiceList));
        return appVersionText;
    }

    public static CharSequence buildVersionText(Context context, KioskLifecycleManager lifecycleManager, List<BasePresenter> presenterList, List<TrackingService> trackingServiceList) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Produces a line of the form Base: A (B), where A and B are the two version strings from
        // resources.
        builder.append(String.format("Base: %s (%s)", context.getString(R.string.purplekit_version), context.getString(R.string.purplekit_scm_version)));
        builder.append(LINE_SEPARATOR);

        if (lifecycleManager != null) {
            appendVersionEntries(builder, lifecycleManager.getMetadata());
        }

        if (presenterList != null) {
            // Lines follow HashMap iteration order, not list order. A key reported by two
            // presenters prints once, with the value from the later presenter in the list.
            Map<String, String> presenterInfo = new HashMap<>(presenterList.size());
            for (BasePresenter basePresenter : presenterList) {
                presenterInfo.putAll(basePresenter.getInfo());
            }
            appendVersionEntries(builder, presenterInfo);
        }

        if (trackingServiceList != null) {
            // Services are keyed by name, so two services with the same name give one line,
            // showing the version of the later one.
            Map<String, String> trackingServiceInfo = new HashMap<>(trackingServiceList.size());
            for (TrackingService trackingService : trackingServiceList) {
                trackingServiceInfo.put(trackingService.getName(), trackingService.getVersionInfo());
            }
            appendVersionEntries(builder, trackingServiceInfo);
        }

        return builder;
    }

    /**
     * Appends each entry followed by a separator, so an empty map adds nothing and a map with two
     * entries adds two lines.
     */
    public static void appendVersionEntries(SpannableStringBuilder builder, Map<String, String> metadata) {
        for (Map.Entry<String, String> entry : metadata.entrySet()) {
            builder.append(entry.getKey()).append(": ").append(entry.getValue());
            builder.append(LINE_SEPARATOR);
        }
    }
}
