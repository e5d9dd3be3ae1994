package com.raltalor.purple.android.kiosk.purple.channels;

import android.content.Context;
import android.os.Bundle;

import com.raltalor.purple.android.app.FontManager;
import com.raltalor.purple.android.app.errors.ErrorReporter;

import io.reactivex.Observable;

/**
 * Loads the layout of the channel feed ({@link ViewState}) and keeps it across state saves. The app's resources name
 * no channel layout, so the feed gets the default one: a grid of cells with a top article spanning two columns, and
 * the pager's arrows and centered indicator.
 */
public class ChannelCollector {

    private static final String STATE_PORTRAIT_CONFIG = "state_channel_config_portrait";
    private static final String STATE_LANDSCAPE_CONFIG = "state_channel_config_landscape";

    private ChannelConfig portraitConfig;
    private ChannelConfig landscapeConfig;

    public ChannelCollector(Context context, FontManager appResourcesManager, ErrorReporter errorReporter) {
    }

    public Observable<ViewState> load() {
        return Observable.fromCallable(() -> {
            // Defaults are built only when a restore did not supply both configs, so restored
            // configs survive a reload.
            if (portraitConfig == null || landscapeConfig == null) {
                portraitConfig = new ChannelConfig();
                landscapeConfig = new ChannelConfig();
            }
            // Both orientations share one style instance: arrows and indicator shown, indicator
            // centered.
            final LayoutStyle style = new LayoutStyle(true, true, "center");
            return new ViewState(portraitConfig, landscapeConfig, style, style);
        });
    }

    public void restoreState(Bundle savedInstanceState) {
        // Restores only when the portrait key is present. The landscape config is then read as
        // saveState wrote it.
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_PORTRAIT_CONFIG)) {
            portraitConfig = savedInstanceState.getParcelable(STATE_PORTRAIT_CONFIG);
            landscapeConfig = savedInstanceState.getParcelable(STATE_LANDSCAPE_CONFIG);
        }
    }

    public void saveState(Bundle outState) {
        // Nothing is saved before the first load, so a later restore falls back to the defaults.
        if (portraitConfig != null) {
            outState.putParcelable(STATE_PORTRAIT_CONFIG, portraitConfig);
            outState.putParcelable(STATE_LANDSCAPE_CONFIG, landscapeConfig);
        }
    }
}
