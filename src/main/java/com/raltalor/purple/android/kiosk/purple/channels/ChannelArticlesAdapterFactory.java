/*
 * Builds a ChannelArticlesAdapter each time Dagger asks for one. get() takes one value from each
 * of the five providers and passes them, with the module, to the static
 * provideChannelArticlesAdapter. That method calls the module's providesChannelArticlesAdapter and
 * turns a null result into an error. Every get() asks each provider again, so whether dependencies
 * are shared between adapters depends on how those providers are scoped.
 */
package com.raltalor.purple.android.kiosk.purple.channels;

import com.raltalor.purple.android.app.FontManager;
import com.raltalor.purple.android.commons.network.RequestParamsBuilder;
import com.raltalor.purple.android.kiosk.KioskService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import de.psdev.asyncotto.EventBus;
import javax.inject.Provider;

public final class ChannelArticlesAdapterFactory implements Factory<ChannelArticlesAdapter> {

    /**
     * Holds the module whose providesChannelArticlesAdapter builds the adapter. The module wraps
     * the fragment, so the fragment's arguments must already be set when get() runs.
     */
    private final KioskChannelFragmentModule module;
    private final Provider<RequestParamsBuilder> purpleManagerRequestUrlBuilderProvider;
    private final Provider<EventBus> eventBusProvider;
    private final Provider<FontManager> appResourcesManagerProvider;
    private final Provider<KioskService> kioskPurchasesManagerProvider;
    private final Provider<PlaceholderDrawableLoader> channelPlaceholderDrawableManagerProvider;

    public ChannelArticlesAdapterFactory(final KioskChannelFragmentModule module,
                                         final Provider<RequestParamsBuilder> purpleManagerRequestUrlBuilderProvider,
                                         final Provider<EventBus> eventBusProvider,
                                         final Provider<FontManager> appResourcesManagerProvider,
                                         final Provider<KioskService> kioskPurchasesManagerProvider,
                                         final Provider<PlaceholderDrawableLoader> channelPlaceholderDrawableManagerProvider) {
        this.module = module;
        this.purpleManagerRequestUrlBuilderProvider = purpleManagerRequestUrlBuilderProvider;
        this.eventBusProvider = eventBusProvider;
        this.appResourcesManagerProvider = appResourcesManagerProvider;
        this.kioskPurchasesManagerProvider = kioskPurchasesManagerProvider;
        this.channelPlaceholderDrawableManagerProvider = channelPlaceholderDrawableManagerProvider;
    }

    @Override
    public ChannelArticlesAdapter get() {
        return provideChannelArticlesAdapter();
    }

    /**
     * Asks each provider for its value at call time, in the order the module method takes them,
     * then delegates to the static overload.
     */
    public ChannelArticlesAdapter provideChannelArticlesAdapter() {
        return provideChannelArticlesAdapter(
                module,
                purpleManagerRequestUrlBuilderProvider.get(),
                eventBusProvider.get(),
                appResourcesManagerProvider.get(),
                kioskPurchasesManagerProvider.get(),
                channelPlaceholderDrawableManagerProvider.get());
    }

    /**
     * Static so generated code can build the adapter without a factory instance. Dagger's
     * Preconditions.checkNotNull throws NullPointerException with the given message if the module
     * returns null, so a null adapter is never handed out.
     */
    public static ChannelArticlesAdapter provideChannelArticlesAdapter(KioskChannelFragmentModule module,
                                                              RequestParamsBuilder purpleManagerRequestUrlBuilder,
                                                              EventBus eventBus,
                                                              FontManager appResourcesManager,
                                                              KioskService kioskPurchasesManager,
                                                              PlaceholderDrawableLoader channelPlaceholderDrawableManager) {
        return Preconditions.checkNotNull(
                module.providesChannelArticlesAdapter(purpleManagerRequestUrlBuilder, eventBus, appResourcesManager,
                        kioskPurchasesManager, channelPlaceholderDrawableManager),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
