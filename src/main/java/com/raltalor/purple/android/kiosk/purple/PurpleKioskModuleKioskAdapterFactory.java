/*
 * Factory that asks the module for a new FragmentReplacer on each get, without caching the result.
 */
package com.raltalor.purple.android.kiosk.purple;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PurpleKioskModuleKioskAdapterFactory implements Factory<FragmentReplacer> {

  private final PurpleKioskModule module;

  public PurpleKioskModuleKioskAdapterFactory(PurpleKioskModule module) {
    this.module = module;
  }

  @Override
  public FragmentReplacer get() {
    return newInstance();
  }

  public FragmentReplacer newInstance() {
    return provideKioskAdapter(module);
  }

  public static PurpleKioskModuleKioskAdapterFactory create(PurpleKioskModule module) {
    return new PurpleKioskModuleKioskAdapterFactory(module);
  }

  public static FragmentReplacer provideKioskAdapter(PurpleKioskModule instance) {
    // A null result from createKioskAdapter is rejected with a NullPointerException carrying this
    // message, because the provision is not declared nullable.
    return Preconditions.checkNotNull(instance.createKioskAdapter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
