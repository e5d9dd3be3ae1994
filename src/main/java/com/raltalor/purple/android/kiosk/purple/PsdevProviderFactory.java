/*
 * Supplies the de.psdev.asyncotto.EventBus from KioskModule.provideEventBus through one shared
 * factory instance, since the factory needs no inputs.
 */
package com.raltalor.purple.android.kiosk.purple;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PsdevProviderFactory implements Factory {
  private static final PsdevProviderFactory INSTANCE = new PsdevProviderFactory();

  public static PsdevProviderFactory create() {
    return INSTANCE;
  }

  @Override
  public Object get() {
    return provideInstance();
  }

  public de.psdev.asyncotto.EventBus provideInstance() {
    return proxyProvideEventBus();
  }

  /**
   * Each call asks the module again; a null bus raises NullPointerException.
   */
  public static de.psdev.asyncotto.EventBus proxyProvideEventBus() {
    return Preconditions.checkNotNull(KioskModule.provideEventBus(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
