/*
 * Loads the onboarding tutorial config for the channel overview and keeps the last result in
 * memory and across instance-state saves. getTutorialConfig emits one Optional: the cached config
 * when there is one, otherwise a config read and parsed from the JSON file in the app resources. A
 * missing file, or a parse that returns null, emits absent and clears the cache. Read or parse
 * errors are logged, reported and also emitted as absent, without touching the cache.
 */
package com.raltalor.purple.android.kiosk.purple.channels;

import android.content.Context;
import android.os.Bundle;

import com.google.common.base.Optional;
import com.raltalor.purple.android.app.FontManager;
import com.raltalor.purple.android.app.errors.ErrorReporter;
import com.raltalor.purple.android.commons.util.AndroidUtils;
import com.raltalor.purple.android.kiosk.purple.tutorial.TutorialConfig;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

import mu.KLogging;

import org.json.JSONException;

public final class TutorialConfigManager {
    public static final Companion Companion = new Companion();
    /**
     * Null means not loaded or nothing found; it is written by the disk load and by the restore,
     * and read by the save and cache paths.
     */
    private TutorialConfig cachedTutorialConfig;
    private final Context context;
    private final FontManager appResourcesManager;
    private final ErrorReporter errorReporter;

    public TutorialConfigManager(Context context, FontManager appResourcesManager, ErrorReporter errorReporter) {
        this.context = context;
        this.appResourcesManager = appResourcesManager;
        this.errorReporter = errorReporter;
    }

    public final Observable<Optional<TutorialConfig>> getTutorialConfig() {
        // The cache is checked when this is called; take(1) means the disk read runs only when the
        // cache emitted nothing.
        Observable<Optional<TutorialConfig>> result = getCachedConfig().concatWith(loadConfigFromDisk()).take(1);
        return result;
    }

    public final void onRestoreInstanceState(Bundle bundle) {
        // A null bundle, or one without the key, leaves the current cache untouched.
        if (bundle != null && bundle.containsKey("state_tutorial_config")) {
            cachedTutorialConfig = (TutorialConfig) bundle.getParcelable("state_tutorial_config");
        }
    }

    public final void onSaveInstanceState(Bundle outState) {
        TutorialConfig config = cachedTutorialConfig;
        // Nothing is written when no config is cached, so a later restore keeps whatever is
        // already in memory.
        if (config != null) {
            outState.putParcelable("state_tutorial_config", config);
        }
    }

    private final Observable<Optional<TutorialConfig>> getCachedConfig() {
        TutorialConfig config = cachedTutorialConfig;
        Observable<Optional<TutorialConfig>> result;
        if (config != null) {
            result = Observable.just(Optional.of(config));
        } else {
            result = Observable.empty();
        }
        return result;
    }

    private final Observable<Optional<TutorialConfig>> loadConfigFromDisk() {
        Observable result = Observable.fromCallable(new Callable<Optional<TutorialConfig>>() {
            @Override
            public final Optional<TutorialConfig> call() throws IOException, JSONException {
                File file = appResourcesManager.getFontFile("onboarding_channel_overview.json");
                if (file != null) {
                    String jsonConfig = kotlin.io.FilesKt.readText(file, kotlin.text.Charsets.UTF_8);
                    // The tablet flag goes to the parser, so the cached config reflects the device
                    // type at the time it was loaded.
                    return Optional.fromNullable(TutorialConfig.fromJson(jsonConfig, AndroidUtils.isTablet(context)));
                } else {
                    Companion.getLogger().debug(MissingTutorialConfigMessage.INSTANCE);
                    return Optional.absent();
                }
            }
        }).doOnNext(new Consumer<Optional<TutorialConfig>>() {
            @Override
            public final void accept(Optional<TutorialConfig> optional) {
                storeConfig(optional);
            }

            private void storeConfig(Optional<TutorialConfig> optional) {
                // An absent result sets the cache to null, so the file is read again on the next
                // call.
                TutorialConfigManager.this.cachedTutorialConfig = optional.orNull();
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable e) {
                logReadError(e);
            }

            private void logReadError(Throwable e) {
                Companion.getLogger().error(e, TutorialConfigErrorMessage.INSTANCE);
                errorReporter.reportError(new ErrorReporter.ErrorReport("onboarding_channel_overview.json", e));
            }
        }).onErrorResumeNext(Observable.just(Optional.absent()));
        return result;
    }

    /**
     * Holds the shared logger that KLogging provides; its one instance is created in the static
     * field.
     */
    public static final class Companion extends KLogging {
        private Companion() {
        }
    }
}
