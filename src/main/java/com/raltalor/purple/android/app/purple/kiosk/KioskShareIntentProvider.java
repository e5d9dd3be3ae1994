/*
 * Builds a plain-text ACTION_SEND intent for sharing the app. The shared text is the environment
 * config's share text, and the subject is the recommendation string resource. When the config
 * provider has no settings, it logs a warning and returns null, so callers must handle a null
 * intent.
 */
package com.raltalor.purple.android.app.purple.kiosk;

import android.content.Context;
import android.content.Intent;

import com.raltalor.purple.android.app.ShareIntentProvider;
import com.raltalor.purple.android.app.config.AppConfig;
import com.raltalor.purple.android.app.config.EnvironmentConfig;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.purple.config.AppConfigProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KioskShareIntentProvider implements ShareIntentProvider {

    private static final Logger logger = LoggerFactory.getLogger(KioskShareIntentProvider.class);

    private final Context context;

    private final AppConfigProvider appConfigProvider;

    public KioskShareIntentProvider(Context context, AppConfigProvider appConfigProvider) {
        this.context = context;
        this.appConfigProvider = appConfigProvider;
    }

    @Override
    public Intent createShareIntent() {
        final AppConfig appConfig = appConfigProvider.getSettings();
        // Settings are read on every call, so a config that appears later is picked up by the next
        // call.
        if (appConfig != null) {
            final EnvironmentConfig environmentConfig = appConfig.getEnvironmentConfig();
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(android.content.Intent.EXTRA_TEXT, environmentConfig.getShareText());
            // The subject is resolved from the context's resources at call time, so it follows the
            // current locale.
            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, context.getString(R.string.recommendation));
            return intent;
        }
        logger.warn("There is no app config");
        return null;
    }
}
