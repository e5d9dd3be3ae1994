/*
 * Writes injected dependencies into KioskChannelFragment's package-private fields. Each static
 * method assigns exactly one field, and the constructor only keeps the providers.
 */
package com.raltalor.purple.android.kiosk.purple.channels;

import com.raltalor.purple.android.kiosk.purple.KioskSyncManager;

import de.psdev.asyncotto.EventBus;
import javax.inject.Provider;

public final class KioskChannelFragmentMembersInjector {

    private final Provider<EventBus> eventBusProvider;
    private final Provider<KioskSyncManager> kioskEventBusProvider;
    private final Provider<ChannelArticlesAdapter> adapterProvider;

    public KioskChannelFragmentMembersInjector(final Provider<EventBus> eventBusProvider,
                                               final Provider<KioskSyncManager> kioskEventBusProvider,
                                               final Provider<ChannelArticlesAdapter> adapterProvider) {
        this.eventBusProvider = eventBusProvider;
        this.kioskEventBusProvider = kioskEventBusProvider;
        this.adapterProvider = adapterProvider;
    }

    /**
     * Assigns the field directly with no null check; it must sit in the fragment's package to
     * reach the field.
     */
    public static void injectKioskEventBus(KioskChannelFragment instance, KioskSyncManager kioskEventBus) {
        instance.kioskEventBus = kioskEventBus;
    }

    /**
     * The adapter set here is attached to the grid later, in onViewCreated.
     */
    public static void injectAdapter(KioskChannelFragment instance, ChannelArticlesAdapter adapter) {
        instance.adapter = adapter;
    }

}
