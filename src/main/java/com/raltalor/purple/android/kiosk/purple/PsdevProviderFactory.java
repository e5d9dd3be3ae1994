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

  public de.psdev.a.a_2 provideInstance() {
    return proxyProvideEventBus();
  }

  public static de.psdev.a.a_2 proxyProvideEventBus() {
    return Preconditions.checkNotNull(KioskModule.provideEventBus(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
