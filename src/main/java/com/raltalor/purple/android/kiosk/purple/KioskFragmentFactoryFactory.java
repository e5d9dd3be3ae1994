/*
 * A Dagger factory for the kiosk fragment factory. Each get() reads the configuration from its
 * provider and asks the module instance to build the factory, so whether calls share one instance
 * depends on the module's method.
 */
package com.raltalor.purple.android.kiosk.purple;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class KioskFragmentFactoryFactory implements Factory<KioskFragmentFactory> {
  private final FragmentFactoryModule module;
  private final Provider<KioskConfiguration> configurationProvider;

  public KioskFragmentFactoryFactory(FragmentFactoryModule module, Provider<KioskConfiguration> configurationProvider) {
    this.module = module;
    this.configurationProvider = configurationProvider;
  }

  @Override
  public KioskFragmentFactory get() {
    return module.provideKioskFragmentFactory(configurationProvider.get());
  }

  public static KioskFragmentFactoryFactory create(FragmentFactoryModule module, Provider<KioskConfiguration> configurationProvider) {
    return new KioskFragmentFactoryFactory(module, configurationProvider);
  }
}
