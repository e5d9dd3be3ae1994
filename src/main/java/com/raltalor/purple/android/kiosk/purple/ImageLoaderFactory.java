/*
 * Supplies a RequestParamsBuilder to Dagger, built by KioskModule.provideKioskEnvironment from
 * four inputs: the Application, the PurpleKioskContext, the StartupTask and the
 * KioskConfiguration. Each input comes from its own provider, read anew on every get call, and the
 * static proxy checks that the module did not return null. The factory holds only the four
 * providers and keeps no built state.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.app.Application;

import com.raltalor.purple.android.app.StartupTask;
import com.raltalor.purple.android.commons.network.RequestParamsBuilder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ImageLoaderFactory implements Factory {
  private final Provider<Application> applicationProvider;
  private final Provider<PurpleKioskContext> kioskContextProvider;
  private final Provider<StartupTask> startupTaskProvider;
  private final Provider<KioskConfiguration> configurationProvider;

  public ImageLoaderFactory(Provider<Application> applicationProvider, Provider<PurpleKioskContext> kioskContextProvider, Provider<StartupTask> startupTaskProvider, Provider<KioskConfiguration> configurationProvider) {
    this.applicationProvider = applicationProvider;
    this.kioskContextProvider = kioskContextProvider;
    this.startupTaskProvider = startupTaskProvider;
    this.configurationProvider = configurationProvider;
  }

  @Override
  public Object get() {
    return provideInstance();
  }

  /**
   * The four providers are read in argument order, application first and configuration last; if
   * one of them throws, the later ones are never read and no builder is made.
   */
  public RequestParamsBuilder provideInstance() {
    return proxyProvideKioskEnvironment(applicationProvider.get(), kioskContextProvider.get(), startupTaskProvider.get(), configurationProvider.get());
  }

  public static ImageLoaderFactory create(Provider<Application> applicationProvider, Provider<PurpleKioskContext> kioskContextProvider, Provider<StartupTask> startupTaskProvider, Provider<KioskConfiguration> configurationProvider) {
    return new ImageLoaderFactory(applicationProvider, kioskContextProvider, startupTaskProvider, configurationProvider);
  }

  public static RequestParamsBuilder proxyProvideKioskEnvironment(Application application, PurpleKioskContext context, StartupTask startup, KioskConfiguration configuration) {
    return Preconditions.checkNotNull(KioskModule.provideKioskEnvironment(application, context, startup, configuration), "Cannot return null from a non-@Nullable @Provides method");
  }
}
