/*
 * Assigns the AppStatusManager and AppConfigProvider fields of ForceUpdateDialogFragment. The
 * static inject methods write the fragment's package-private fields directly, so this class must
 * stay in the fragment's package.
 */
package com.raltalor.purple.android.app.purple.status;

import javax.inject.Provider;

import com.raltalor.purple.android.app.purple.config.AppConfigProvider;

public final class ForceUpdateDialogFragment_MembersInjector {

    private final Provider<AppStatusManager> statusManagerProvider;

    private final Provider<AppConfigProvider> purpleConfigProvider;

    /**
     * The constructor only stores the two providers, and no shown method reads them.
     */
    public ForceUpdateDialogFragment_MembersInjector(Provider<AppStatusManager> statusManagerProvider,
                                                     Provider<AppConfigProvider> purpleConfigProvider) {
        this.statusManagerProvider = statusManagerProvider;
        this.purpleConfigProvider = purpleConfigProvider;
    }

    public static void injectAppStatusManager(ForceUpdateDialogFragment instance, AppStatusManager appStatusManager) {
        instance.appStatusManager = appStatusManager;
    }

    public static void injectPurpleConfig(ForceUpdateDialogFragment instance, AppConfigProvider purpleConfig) {
        instance.purpleConfig = purpleConfig;
    }

}
