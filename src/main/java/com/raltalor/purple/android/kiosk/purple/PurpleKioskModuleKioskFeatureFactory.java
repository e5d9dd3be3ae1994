/*
 * Factory that builds a PlaceholderDrawableLoader on each get by passing the module a FontManager
 * taken from the provider at that moment.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.app.FontManager;
import com.raltalor.purple.android.kiosk.purple.channels.PlaceholderDrawableLoader;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PurpleKioskModuleKioskFeatureFactory implements Factory<PlaceholderDrawableLoader> {

  private final PurpleKioskModule module;

  private final Provider<FontManager> appProvider;

  public PurpleKioskModuleKioskFeatureFactory(PurpleKioskModule module,
      Provider<FontManager> appProvider) {
    this.module = module;
    this.appProvider = appProvider;
  }

  @Override
  public PlaceholderDrawableLoader get() {
    return newInstance();
  }

  public PlaceholderDrawableLoader newInstance() {
    // The font manager is fetched on every call, so the provider's scoping decides whether loaders
    // share one instance.
    return provideKioskFeature(module, appProvider.get());
  }

  public static PurpleKioskModuleKioskFeatureFactory create(PurpleKioskModule module,
      Provider<FontManager> appProvider) {
    return new PurpleKioskModuleKioskFeatureFactory(module, appProvider);
  }

  public static PlaceholderDrawableLoader provideKioskFeature(PurpleKioskModule instance,
      FontManager app) {
    // A null loader from createKioskFeature raises a NullPointerException with this message
    // instead of being returned.
    return Preconditions.checkNotNull(instance.createKioskFeature(app), "Cannot return null from a non-@Nullable @Provides method");
  }
}
