package com.raltalor.purple.android.cmp;

import com.raltalor.purple.android.app.consent.ConsentManagementPlatform;

/**
 * Creates the app's consent management platform, if one is configured.
 */
public interface ConsentManagementPlatformFactory {

    /**
     * @return whether a consent management platform is configured for the app.
     */
    boolean isEnabled();

    /**
     * The disabled factory still returns a platform, one that grants every vendor.
     */
    ConsentManagementPlatform create();
}
