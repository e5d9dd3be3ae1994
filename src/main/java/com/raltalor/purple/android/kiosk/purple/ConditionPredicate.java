package com.raltalor.purple.android.kiosk.purple;

import io.reactivex.functions.Predicate;

/** Lets a URL pass while the kiosk's custom subscription UI is enabled. */
public final class ConditionPredicate implements Predicate<String> {

    private final KioskConfiguration kioskConfiguration;

    public ConditionPredicate(final KioskConfiguration kioskConfiguration) {
        this.kioskConfiguration = kioskConfiguration;
    }

    @Override
    public boolean test(final String url) {
        return kioskConfiguration.isKioskSubscriptionCustomUiEnabled();
    }
}
