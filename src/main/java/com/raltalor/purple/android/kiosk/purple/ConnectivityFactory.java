/*
 * Builds a ConnectivityService from two dependencies, a ConnectivityManager and a Context, each
 * resolved from its own provider and handed to KioskModule.provideConnectivity, which wraps them
 * in a ConnectivityServiceImpl.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.content.Context;
import android.net.ConnectivityManager;

import com.raltalor.purple.android.commons.connectivity.ConnectivityService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ConnectivityFactory implements Factory<ConnectivityService> {
  private final Provider<ConnectivityManager> connectivityManagerProvider;

  private final Provider<Context> contextProvider;

  public ConnectivityFactory(Provider<ConnectivityManager> connectivityManagerProvider,
      Provider<Context> contextProvider) {
    this.connectivityManagerProvider = connectivityManagerProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public ConnectivityService get() {
    // The ConnectivityManager provider is queried before the Context provider; the module then
    // passes them to ConnectivityServiceImpl in the opposite order, context first.
    return proxyProvideConnectivity(connectivityManagerProvider.get(), contextProvider.get());
  }

  public static ConnectivityFactory create(Provider<ConnectivityManager> connectivityManagerProvider,
      Provider<Context> contextProvider) {
    return new ConnectivityFactory(connectivityManagerProvider, contextProvider);
  }

  // The module builds a new ConnectivityServiceImpl on each call, so every invocation returns a
  // fresh instance.
  public static ConnectivityService proxyProvideConnectivity(ConnectivityManager connectivityManager,
      Context context) {
    return Preconditions.checkNotNull(KioskModule.provideConnectivity(connectivityManager, context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
