/*
 * Sets the five dependencies of IssueCleanupInfoDialogFragment: the action URL manager, automatic
 * issue opener, kiosk configuration, settings manager and cleanup manager. The constructor stores
 * one provider for each, in that order, but the static setters do not use them. Each setter takes
 * the fragment and a value and assigns that value to the matching public field. The fragment reads
 * the kiosk configuration while building its dialog, so that field must be set before
 * onCreateDialog runs. The cleanup manager, action URL manager and issue opener are read only
 * later, from the button listeners.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.SettingsManager;
import com.raltalor.purple.android.kiosk.IssueCleanupManager;

import javax.inject.Provider;

public final class IssueCleanupInfoDialogFragmentMembersInjector {
    private final Provider<ActionUrlManager> actionUrlManagerProvider;
    private final Provider<AutomaticIssueOpener> automaticIssueOpenerProvider;
    private final Provider<KioskConfiguration> kioskConfigurationManagerProvider;
    private final Provider<SettingsManager> settingsManagerProvider;
    private final Provider<IssueCleanupManager> issueCleanupManagerProvider;

    /**
     * Parameter order matches the field order; swapping two providers of the same type would not
     * be caught by the compiler.
     */
    public IssueCleanupInfoDialogFragmentMembersInjector(Provider<ActionUrlManager> actionUrlManagerProvider, Provider<AutomaticIssueOpener> automaticIssueOpenerProvider, Provider<KioskConfiguration> kioskConfigurationManagerProvider, Provider<SettingsManager> settingsManagerProvider, Provider<IssueCleanupManager> issueCleanupManagerProvider) {
        this.actionUrlManagerProvider = actionUrlManagerProvider;
        this.automaticIssueOpenerProvider = automaticIssueOpenerProvider;
        this.kioskConfigurationManagerProvider = kioskConfigurationManagerProvider;
        this.settingsManagerProvider = settingsManagerProvider;
        this.issueCleanupManagerProvider = issueCleanupManagerProvider;
    }

    public static void injectActionUrlManager(IssueCleanupInfoDialogFragment issueCleanupInfoDialogFragment, ActionUrlManager actionUrlManager) {
        issueCleanupInfoDialogFragment.actionUrlManager = actionUrlManager;
    }

    public static void injectAutomaticIssueOpener(IssueCleanupInfoDialogFragment issueCleanupInfoDialogFragment, AutomaticIssueOpener automaticIssueOpener) {
        issueCleanupInfoDialogFragment.automaticIssueOpener = automaticIssueOpener;
    }

    public static void injectKioskConfigurationManager(IssueCleanupInfoDialogFragment issueCleanupInfoDialogFragment, KioskConfiguration kioskConfigurationManager) {
        // The value set here supplies the count shown in the dialog message; if it is left unset,
        // onCreateDialog fails when it reads the count.
        issueCleanupInfoDialogFragment.kioskConfigurationManager = kioskConfigurationManager;
    }

    public static void injectSettingsManager(IssueCleanupInfoDialogFragment issueCleanupInfoDialogFragment, SettingsManager settingsManager) {
        issueCleanupInfoDialogFragment.settingsManager = settingsManager;
    }

    public static void injectIssueCleanupManager(IssueCleanupInfoDialogFragment issueCleanupInfoDialogFragment, IssueCleanupManager issueCleanupManager) {
        // The enable, disable and configure listeners all call this manager, so it has to be set
        // before the user presses a button.
        issueCleanupInfoDialogFragment.issueCleanupManager = issueCleanupManager;
    }
}
