/*
 * Sets the two dependencies of RatingDialogFragment. The static inject methods write each value
 * straight into the fragment's public field, while the constructor only keeps providers for those
 * two types.
 */
package com.raltalor.purple.android.app.purple.rating;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.config.AppConfig2;

public final class RatingDialogFragmentMembersInjector  {


    private final javax.inject.Provider<ActionUrlManager> actionUrlManagerProvider;


    private final javax.inject.Provider<AppConfig2> appConfigurationManagerProvider;

    public RatingDialogFragmentMembersInjector(javax.inject.Provider<ActionUrlManager> actionUrlManagerProvider, javax.inject.Provider<AppConfig2> appConfigurationManagerProvider) {
        this.actionUrlManagerProvider = actionUrlManagerProvider;
        this.appConfigurationManagerProvider = appConfigurationManagerProvider;
    }

    /**
     * Must run before the dialog is built or a button is pressed, because onCreateDialog and
     * openFeedbackMail throw an uninitialized-property exception while the matching field is still
     * null.
     */
    public static void injectActionUrlManager(RatingDialogFragment ratingDialogFragment, ActionUrlManager actionUrlManager) {
        ratingDialogFragment.actionUrlManager = actionUrlManager;
    }

    public static void injectAppConfigurationManager(RatingDialogFragment ratingDialogFragment, AppConfig2 appConfigurationManager) {
        ratingDialogFragment.appConfigurationManager = appConfigurationManager;
    }
}
