package com.raltalor.purple.android.app.purple.rating;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.purple.config.AppConfigurationManager;

public final class RatingDialogFragmentMembersInjector  {


    private final javax.inject.Provider<ActionUrlManager> actionUrlManagerProvider;


    private final javax.inject.Provider<AppConfigurationManager> appConfigurationManagerProvider;

    public RatingDialogFragmentMembersInjector(javax.inject.Provider<ActionUrlManager> actionUrlManagerProvider, javax.inject.Provider<AppConfigurationManager> appConfigurationManagerProvider) {
        this.actionUrlManagerProvider = actionUrlManagerProvider;
        this.appConfigurationManagerProvider = appConfigurationManagerProvider;
    }

    public static void injectActionUrlManager(RatingDialogFragment ratingDialogFragment, ActionUrlManager actionUrlManager) {
        ratingDialogFragment.actionUrlManager = actionUrlManager;
    }

    public static void injectAppConfigurationManager(RatingDialogFragment ratingDialogFragment, AppConfigurationManager appConfigurationManager) {
        ratingDialogFragment.appConfigurationManager = appConfigurationManager;
    }
}
