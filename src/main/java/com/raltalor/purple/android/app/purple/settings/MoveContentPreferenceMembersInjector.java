/*
 * Keeps providers for a ContentManager and a KioskManager, and offers static setters that write
 * each dependency straight into a MoveContentPreference field.
 */
package com.raltalor.purple.android.app.purple.settings;

import com.raltalor.purple.android.content.ContentManager;
import com.raltalor.purple.android.kiosk.KioskManager;

import javax.inject.Provider;

public final class MoveContentPreferenceMembersInjector {
    private final Provider<ContentManager> contentManagerProvider;
    private final Provider<KioskManager> kioskManagerProvider;

    public MoveContentPreferenceMembersInjector(Provider<ContentManager> contentManagerProvider, Provider<KioskManager> kioskManagerProvider) {
        this.contentManagerProvider = contentManagerProvider;
        this.kioskManagerProvider = kioskManagerProvider;
    }

    /**
     * Assigns the field directly with no null check, so the preference's contentManager field must
     * be visible within this package.
     */
    public static void setContentManager(MoveContentPreference moveContentPreference, ContentManager contentManager) {
        moveContentPreference.contentManager = contentManager;
    }

    /**
     * Independent of setContentManager, so the two setters can run in either order.
     */
    public static void setKioskManager(MoveContentPreference moveContentPreference, KioskManager kioskManager) {
        moveContentPreference.kioskManager = kioskManager;
    }
}
