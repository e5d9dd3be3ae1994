/*
 * Supplies the base HttpUrl for Retrofit by passing the KioskConfiguration from its provider to
 * KioskModule.provideBaseUrl, which parses the configured URL and gives it a trailing slash.
 */
package com.raltalor.purple.android.kiosk.purple;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.HttpUrl;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class BaseUrlFactory implements Factory<HttpUrl> {
  private final Provider<KioskConfiguration> configProvider;

  public BaseUrlFactory(Provider<KioskConfiguration> configProvider) {
    this.configProvider = configProvider;
  }

  @Override
  public HttpUrl get() {
    return proxyProvideBaseUrl(configProvider.get());
  }

  public static BaseUrlFactory create(Provider<KioskConfiguration> configProvider) {
    return new BaseUrlFactory(configProvider);
  }

  // A malformed configured URL makes HttpUrl.get throw inside the module call, before the null
  // check is reached.
  public static HttpUrl proxyProvideBaseUrl(KioskConfiguration config) {
    return Preconditions.checkNotNull(KioskModule.provideBaseUrl(config), "Cannot return null from a non-@Nullable @Provides method");
  }
}
