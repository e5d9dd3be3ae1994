/*
 * Dagger factory that, on each get, pulls a resource store, a script engine and a lifecycle
 * manager from their providers and has KioskPromoModule build a new StorytellingConfig from them.
 * The providers are read on every call, so the config uses whatever they return at that moment
 * rather than values cached here. A null config is rejected with a NullPointerException. The
 * module can also throw when the lifecycle manager has no font manager.
 */
package com.raltalor.purple.android.kiosk.purple.promo;

import com.raltalor.purple.android.kiosk.KioskLifecycleManager;
import com.raltalor.purple.script.engine.ScriptEngine;
import com.raltalor.purple.storytellingengine.android.StorytellingConfig;
import com.raltalor.purple.storytellingengine.android.resources.ResourceStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideStorytellingConfigFactory implements Factory<StorytellingConfig> {
  private final KioskPromoModule module;

  private final Provider<ResourceStore> contentProviderProvider;

  private final Provider<ScriptEngine> scriptEngineProvider;

  private final Provider<KioskLifecycleManager> kioskContextProvider;

  public ProvideStorytellingConfigFactory(
      KioskPromoModule module,
      Provider<ResourceStore> contentProviderProvider,
      Provider<ScriptEngine> scriptEngineProvider,
      Provider<KioskLifecycleManager> kioskContextProvider) {
    this.module = module;
    this.contentProviderProvider = contentProviderProvider;
    this.scriptEngineProvider = scriptEngineProvider;
    this.kioskContextProvider = kioskContextProvider;
  }

  @Override
  public StorytellingConfig get() {
    return provideStorytellingConfigInstance();
  }

  public StorytellingConfig provideStorytellingConfigInstance() {
    return provideStorytellingConfigFor(
        module,
        contentProviderProvider.get(),
        scriptEngineProvider.get(),
        kioskContextProvider.get());
  }

  /**
   * Static form that takes ready values, so callers holding the dependencies can skip the
   * providers.
   */
  public static StorytellingConfig provideStorytellingConfigFor(
      KioskPromoModule module,
      ResourceStore contentProvider,
      ScriptEngine scriptEngine,
      KioskLifecycleManager kioskContext) {
    return Preconditions.checkNotNull(
        module.provideStorytellingConfig(contentProvider, scriptEngine, kioskContext),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
