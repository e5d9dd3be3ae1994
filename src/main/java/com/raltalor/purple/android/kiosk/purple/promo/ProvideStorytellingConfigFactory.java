package com.raltalor.purple.android.kiosk.purple.promo;

import com.raltalor.purple.android.kiosk.KioskContext;
import com.raltalor.purple.scriptingengine.android.ScriptEngine;
import com.raltalor.purple.storytellingengine.android.StorytellingConfig;
import com.raltalor.purple.storytellingengine.android.provider.ContentProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideStorytellingConfigFactory implements Factory<StorytellingConfig> {
  private final KioskPromoModule module;

  private final Provider<ContentProvider> contentProviderProvider;

  private final Provider<ScriptEngine> scriptEngineProvider;

  private final Provider<KioskContext> kioskContextProvider;

  public ProvideStorytellingConfigFactory(
      KioskPromoModule module,
      Provider<ContentProvider> contentProviderProvider,
      Provider<ScriptEngine> scriptEngineProvider,
      Provider<KioskContext> kioskContextProvider) {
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

  public static StorytellingConfig provideStorytellingConfigFor(
      KioskPromoModule module,
      ContentProvider contentProvider,
      ScriptEngine scriptEngine,
      KioskContext kioskContext) {
    return Preconditions.checkNotNull(
        module.provideStorytellingConfig(contentProvider, scriptEngine, kioskContext),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
