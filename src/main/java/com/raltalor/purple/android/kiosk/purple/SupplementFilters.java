package com.raltalor.purple.android.kiosk.purple;

import com.google.common.base.Predicate;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Subscription;

/**
 * The subscriptions the kiosk offers: those not hidden.
 */
final class SupplementFilters {

    /**
     * Null entries are dropped too, so only real, shown subscriptions pass.
     */
    static final Predicate<Subscription> PREDICATE = subscription -> subscription != null && !subscription.isHidden();

    private SupplementFilters() {
    }
}
