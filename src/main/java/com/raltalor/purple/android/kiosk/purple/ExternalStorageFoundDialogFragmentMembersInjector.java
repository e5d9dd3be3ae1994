/*
 * Sets the three manager dependencies of ExternalStorageFoundDialogFragment. Each static setter
 * writes one value straight into the fragment's matching public field. The constructor keeps a
 * provider for each dependency, but the setters do not read these providers; the caller passes
 * both the fragment and the value to assign.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.SettingsManager;
import com.raltalor.purple.android.kiosk.IssueContentManager;

import javax.inject.Provider;

public final class ExternalStorageFoundDialogFragmentMembersInjector {
    /**
     * Providers are held in the same order as the constructor parameters: action URL manager,
     * issue content manager, settings manager.
     */
    private final Provider<ActionUrlManager> actionUrlManagerProvider;
    private final Provider<IssueContentManager> issueContentManagerProvider;
    private final Provider<SettingsManager> settingsManagerProvider;

    public ExternalStorageFoundDialogFragmentMembersInjector(Provider<ActionUrlManager> actionUrlManagerProvider, Provider<IssueContentManager> issueContentManagerProvider, Provider<SettingsManager> settingsManagerProvider) {
        this.actionUrlManagerProvider = actionUrlManagerProvider;
        this.issueContentManagerProvider = issueContentManagerProvider;
        this.settingsManagerProvider = settingsManagerProvider;
    }

    /**
     * Plain field assignment with no null check, so whatever is passed, including null, is what
     * the dialog's listeners will later use.
     */
    public static void injectActionUrlManager(ExternalStorageFoundDialogFragment externalStorageFoundDialogFragment, ActionUrlManager actionUrlManager) {
        externalStorageFoundDialogFragment.actionUrlManager = actionUrlManager;
    }

    public static void injectIssueContentManager(ExternalStorageFoundDialogFragment externalStorageFoundDialogFragment, IssueContentManager issueContentManager) {
        externalStorageFoundDialogFragment.issueContentManager = issueContentManager;
    }

    public static void injectSettingsManager(ExternalStorageFoundDialogFragment externalStorageFoundDialogFragment, SettingsManager settingsManager) {
        externalStorageFoundDialogFragment.settingsManager = settingsManager;
    }
}
