package com.raltalor.purple.android.app;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Asks a fragment for the action bar it wants while the fragment is registered and resumed.
 * (The host side that shows the {@link ActionBarConfig} comes with the kiosk activity.)
 */
public class FragmentActionBarDelegate {

    private static final Logger logger = LoggerFactory.getLogger(FragmentActionBarDelegate.class);

    private final Fragment fragment;
    private final ConfigProvider configProvider;
    private boolean registered;

    public FragmentActionBarDelegate(Fragment fragment, ConfigProvider configProvider) {
        this.fragment = fragment;
        this.configProvider = configProvider;
    }

    /**
     * savedInstanceState is not read; registering only turns on onResume.
     */
    public void register(Bundle savedInstanceState) {
        registered = true;
    }

    /**
     * The provider is asked again on every resume, so a changed config applies from the next
     * resume. Nothing happens before register or after unregister.
     */
    public void onResume() {
        if (registered) {
            logger.debug("{} wants action bar {}", fragment, configProvider.getActionBarConfig());
        }
    }

    public void unregister() {
        registered = false;
    }

    public interface ConfigProvider {
        ActionBarConfig getActionBarConfig();
    }
}
