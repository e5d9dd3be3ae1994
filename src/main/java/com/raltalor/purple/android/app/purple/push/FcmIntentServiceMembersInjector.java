/*
 * Static field injector for FcmIntentService: injectPushManager writes the given
 * FirebasePushManager into the service's pushManager field, and the constructor only keeps the
 * provider.
 */
package com.raltalor.purple.android.app.purple.push;

public final class FcmIntentServiceMembersInjector {
  private final javax.inject.Provider<FirebasePushManager> pushManagerProvider;

  public FcmIntentServiceMembersInjector(
      javax.inject.Provider<FirebasePushManager> pushManagerProvider) {
    this.pushManagerProvider = pushManagerProvider;
  }

  public static  void injectPushManager(FcmIntentService instance,
      FirebasePushManager pushManager) {
    instance.pushManager = pushManager;
  }
}
