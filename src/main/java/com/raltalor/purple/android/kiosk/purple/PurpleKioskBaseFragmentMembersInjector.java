/*
 * Writes an event bus into a kiosk base fragment's public field; the constructor keeps a provider
 * of EventBus instances.
 */
package com.raltalor.purple.android.kiosk.purple;

import de.psdev.asyncotto.EventBus;

import javax.inject.Provider;

public final class PurpleKioskBaseFragmentMembersInjector {

    private final Provider<EventBus> eventBusProvider;

    public PurpleKioskBaseFragmentMembersInjector(final Provider<EventBus> eventBusProvider) {
        this.eventBusProvider = eventBusProvider;
    }

    public static void injectMEventBus(final PurpleKioskBaseFragment fragment, final EventBus eventBus) {
        fragment.mEventBus = eventBus;
    }
}
