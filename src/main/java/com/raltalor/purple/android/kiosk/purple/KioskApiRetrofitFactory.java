/*
 * A Dagger factory that builds the kiosk's Retrofit on each get(). It pulls the OkHttp client and
 * the base URL from their providers and passes both to KioskModule.provideRetrofit.
 */
package com.raltalor.purple.android.kiosk.purple;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/** The kiosk's XML Retrofit (kiosk.xml), from KioskModule.provideRetrofit. */
public final class KioskApiRetrofitFactory implements Factory<Retrofit> {
  private final Provider<OkHttpClient> clientProvider;
  private final Provider<HttpUrl> baseUrlProvider;

  public KioskApiRetrofitFactory(Provider<OkHttpClient> clientProvider, Provider<HttpUrl> baseUrlProvider) {
    this.clientProvider = clientProvider;
    this.baseUrlProvider = baseUrlProvider;
  }

  @Override
  public Retrofit get() {
    // A null from the module method fails here with a NullPointerException carrying this message,
    // instead of reaching an injection site.
    return Preconditions.checkNotNull(KioskModule.provideRetrofit(clientProvider.get(), baseUrlProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static KioskApiRetrofitFactory create(Provider<OkHttpClient> clientProvider, Provider<HttpUrl> baseUrlProvider) {
    return new KioskApiRetrofitFactory(clientProvider, baseUrlProvider);
  }
}
