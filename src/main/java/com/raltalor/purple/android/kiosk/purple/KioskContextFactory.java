/*
 * Maps the PurpleKioskContext onto a KioskLifecycleManager through
 * KioskModule.provideKioskComponent; several other factories in this package take a
 * KioskLifecycleManager as their only input. The context provider is read on each get call.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.kiosk.KioskLifecycleManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class KioskContextFactory implements Factory {
  private final Provider<PurpleKioskContext> contextProvider;

  public KioskContextFactory(Provider<PurpleKioskContext> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public Object get() {
    return provideInstance();
  }

  public KioskLifecycleManager provideInstance() {
    return proxyProvideKioskComponent(contextProvider.get());
  }

  public static KioskContextFactory create(Provider<PurpleKioskContext> contextProvider) {
    return new KioskContextFactory(contextProvider);
  }

  /**
   * The context is handed straight to the module method; if the module returns null the call fails
   * with NullPointerException instead of passing null downstream.
   */
  public static KioskLifecycleManager proxyProvideKioskComponent(PurpleKioskContext context) {
    return Preconditions.checkNotNull(KioskModule.provideKioskComponent(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
