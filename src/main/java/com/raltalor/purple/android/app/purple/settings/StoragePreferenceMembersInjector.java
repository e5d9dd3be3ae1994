/*
 * Fills the fields of a StoragePreference with a SettingsManager, a SettingsManagerDataStore, a
 * ContentManager and a KioskManager by direct assignment, one static method per field. The
 * constructor keeps one javax.inject Provider for each of these types, and the static methods do
 * not read them.
 */
package com.raltalor.purple.android.app.purple.settings;

import com.raltalor.purple.android.app.SettingsManager;
import com.raltalor.purple.android.content.ContentManager;
import com.raltalor.purple.android.kiosk.KioskManager;

import javax.inject.Provider;

public final class StoragePreferenceMembersInjector
{
  private final Provider<ContentManager> contentProvider;
  private final Provider<KioskManager> kioskManagerProvider;
  private final Provider<SettingsManagerDataStore> storageProvider;
  private final Provider<SettingsManager> settingsManagerProvider;
  
  /**
   * The arguments run settings manager, data store, content, then kiosk manager.
   */
  public StoragePreferenceMembersInjector(Provider<SettingsManager> settingsManagerProvider, Provider<SettingsManagerDataStore> storageProvider, Provider<ContentManager> contentProvider, Provider<KioskManager> kioskManagerProvider)
  {
    this.settingsManagerProvider = settingsManagerProvider;
    this.storageProvider = storageProvider;
    this.contentProvider = contentProvider;
    this.kioskManagerProvider = kioskManagerProvider;
  }
  
  /**
   * The argument, null included, overwrites the preference's field with no check, so the field
   * must be visible from this package.
   */
  public static void injectSettingsManager(StoragePreference preference, SettingsManager settingsManager)
  {
    preference.settingsManager = settingsManager;
  }
  
  public static void injectStorage(StoragePreference preference, SettingsManagerDataStore settingsManagerDataStore)
  {
    preference.settingsManagerDataStore = settingsManagerDataStore;
  }
  
  public static void injectContent(StoragePreference preference, ContentManager contentManager)
  {
    preference.contentManager = contentManager;
  }
  
  public static void injectKioskManager(StoragePreference preference, KioskManager kioskManager)
  {
    preference.kioskManager = kioskManager;
  }
}
