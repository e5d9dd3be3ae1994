package com.raltalor.purple.android.app.purple.lifecycle;

import android.app.Application;

import com.raltalor.purple.android.app.tracking.TrackingManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DefaultAppLifecycleService_Factory implements Factory<DefaultAppLifecycleService> {
  private final Provider<Application> applicationProvider;

  private final Provider<TrackingManager> trackingManagerProvider;

  public DefaultAppLifecycleService_Factory(Provider<Application> applicationProvider,
      Provider<TrackingManager> trackingManagerProvider) {
    this.applicationProvider = applicationProvider;
    this.trackingManagerProvider = trackingManagerProvider;
  }

  @Override
  public DefaultAppLifecycleService get() {
    return new DefaultAppLifecycleService(applicationProvider.get(), trackingManagerProvider.get());
  }

  public static DefaultAppLifecycleService_Factory create(Provider<Application> applicationProvider,
      Provider<TrackingManager> trackingManagerProvider) {
    return new DefaultAppLifecycleService_Factory(applicationProvider, trackingManagerProvider);
  }
}
