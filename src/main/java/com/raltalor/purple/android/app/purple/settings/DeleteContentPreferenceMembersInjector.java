/*
 * Static field injector for DeleteContentPreference: injectContentManager and injectKioskManager
 * each write one field of the given instance directly, and the constructor only keeps the two
 * providers.
 */
package com.raltalor.purple.android.app.purple.settings;

import com.raltalor.purple.android.content.ContentManager;
import com.raltalor.purple.android.kiosk.KioskManager;

public final class DeleteContentPreferenceMembersInjector {
  private final javax.inject.Provider<ContentManager> contentManagerProvider;

  private final javax.inject.Provider<KioskManager> kioskManagerProvider;

  public DeleteContentPreferenceMembersInjector(
      javax.inject.Provider<ContentManager> contentManagerProvider,
      javax.inject.Provider<KioskManager> kioskManagerProvider) {
    this.contentManagerProvider = contentManagerProvider;
    this.kioskManagerProvider = kioskManagerProvider;
  }

  /**
   * Assigns exactly the object passed and replaces any earlier value; nothing here checks for
   * null.
   */
  public static  void injectContentManager(DeleteContentPreference instance,
      ContentManager contentManager) {
    instance.contentManager = contentManager;
  }

  public static  void injectKioskManager(DeleteContentPreference instance,
      KioskManager kioskManager) {
    instance.kioskManager = kioskManager;
  }
}
