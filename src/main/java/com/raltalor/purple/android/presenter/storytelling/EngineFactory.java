/*
 * Builds the storytelling engine's StorytellingConfig for injection from five dependencies: the
 * Application, a ResourceStore, an AppConfiguration, Resources and a KioskLifecycleManager. Each
 * get() call resolves all five providers in that order and passes the values to the module's
 * provideStorytellingEngine. As a result a new config is assembled on every call unless the
 * providers themselves cache. BridgeFactory and StrategyFactory in this package supply factories
 * for the ResourceStore and AppConfiguration types.
 */
package com.raltalor.purple.android.presenter.storytelling;

import android.app.Application;
import android.content.res.Resources;

import com.raltalor.purple.android.kiosk.KioskLifecycleManager;
import com.raltalor.purple.script.engine.AppConfiguration;
import com.raltalor.purple.storytellingengine.android.StorytellingConfig;
import com.raltalor.purple.storytellingengine.android.resources.ResourceStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class EngineFactory implements Factory<StorytellingConfig> {
    /**
     * Holds the values read from the arguments Bundle, and the same instance is reused for every
     * get() call.
     */
    private final StorytellingModule module;
    private final Provider<Application> applicationProvider;
    private final Provider<ResourceStore> bridgeProvider;
    private final Provider<AppConfiguration> strategyProvider;
    private final Provider<Resources> resourcesProvider;
    private final Provider<KioskLifecycleManager> kioskProvider;

    public EngineFactory(
            StorytellingModule module,
            Provider<Application> applicationProvider,
            Provider<ResourceStore> bridgeProvider,
            Provider<AppConfiguration> strategyProvider,
            Provider<Resources> resourcesProvider,
            Provider<KioskLifecycleManager> kioskProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
        this.bridgeProvider = bridgeProvider;
        this.strategyProvider = strategyProvider;
        this.resourcesProvider = resourcesProvider;
        this.kioskProvider = kioskProvider;
    }

    @Override
    public StorytellingConfig get() {
        return provideEngine(
                module,
                applicationProvider.get(),
                bridgeProvider.get(),
                strategyProvider.get(),
                resourcesProvider.get(),
                kioskProvider.get());
    }

    public static EngineFactory create(
            StorytellingModule module,
            Provider<Application> applicationProvider,
            Provider<ResourceStore> bridgeProvider,
            Provider<AppConfiguration> strategyProvider,
            Provider<Resources> resourcesProvider,
            Provider<KioskLifecycleManager> kioskProvider) {
        return new EngineFactory(
                module,
                applicationProvider,
                bridgeProvider,
                strategyProvider,
                resourcesProvider,
                kioskProvider);
    }

    /**
     * This is static, so callers that already hold resolved values can build the config without
     * providers. If the module returns null, it throws NullPointerException with the given
     * message.
     */
    public static StorytellingConfig provideEngine(
            StorytellingModule instance,
            Application application,
            ResourceStore bridge,
            AppConfiguration strategy,
            Resources resources,
            KioskLifecycleManager kioskProvider) {
        return Preconditions.checkNotNull(instance.provideStorytellingEngine(
                application,
                bridge,
                strategy,
                resources,
                kioskProvider),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
