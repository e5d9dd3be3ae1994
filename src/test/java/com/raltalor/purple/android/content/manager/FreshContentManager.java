package com.raltalor.purple.android.content.manager;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Each test's app runs as a new process would: the content manager singleton of an earlier test's app (with that
 * app's database and files) is dropped before the next app is set up.
 */
public class FreshContentManager implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        // Runs before each test's application is created, so the next app builds its own content
        // manager and does not reuse an earlier app's.
        AndroidContentManager.setInstance(null);
    }
}
