/*
 * Stores and reads settings as key/value entries through a SimplePersistentDataService, and tells
 * registered listeners about each key a setter writes. Every setter that takes an int resource id
 * turns it into a key string with the Application, then stores the value and notifies like the
 * String-key setter. Booleans are kept as text and parsed on read, while strings and integers use
 * the persistence service's own overloads. Reads never notify listeners.
 */
package com.raltalor.purple.android.app.purple.settings;

import android.app.Application;

import com.raltalor.purple.android.app.SettingsManager;
import com.raltalor.purple.android.commons.persistence.SimplePersistentDataService;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import mu.KLogging;

public class PurpleSettingsManager
  implements SettingsManager
{
  public static final Companion Companion = new Companion();
  private final Application application;
  private final SimplePersistentDataService persistentDataService;
  /**
   * A HashSet, so registering the same listener twice keeps one entry, and the order in which
   * listeners are called is unspecified.
   */
  private final Set<SettingsManager.UpdateListener> updateListeners;
  
  public PurpleSettingsManager(Application application, SimplePersistentDataService persistentDataService)
  {
    this.application = application;
    this.persistentDataService = persistentDataService;
    this.updateListeners = ((Set)new HashSet());
  }
  
  public String getSetting(String key, String defaultValue)
  {
    return persistentDataService.restore(key, defaultValue);
  }
  
  @Override
  public void setBooleanSetting(int keyRes, boolean value)
  {
    String key = application.getString(keyRes);
    setBooleanSetting(key, value);
  }
  
  @Override
  public void setBooleanSetting(String key, boolean value)
  {
    // String.valueOf writes "true" or "false", the text getBooleanSetting parses back.
    persistentDataService.store(key, String.valueOf(value));
    notifySettingChanged(key);
  }
  
  @Override
  public boolean getBooleanSetting(int keyRes, boolean defaultValue)
  {
    String key = application.getString(keyRes);
    return getBooleanSetting(key, defaultValue);
  }
  
  @Override
  public boolean getBooleanSetting(String key, boolean defaultValue)
  {
    // Reading with a null default lets a missing key be told apart from a stored value.
    String value = getSetting(key, null);
    if (value != null) {
      // parseBoolean gives true only for "true" in any letter case, so stored text such as "1"
      // yields false rather than defaultValue.
      return Boolean.parseBoolean(value);
    }
    return defaultValue;
  }
  
  @Override
  public void setStringSetting(int keyRes, String value)
  {
    String key = application.getString(keyRes);
    persistentDataService.store(key, value);
    notifySettingChanged(key);
  }
  
  @Override
  public void setStringSetting(String key, String value)
  {
    persistentDataService.store(key, value);
    notifySettingChanged(key);
  }
  
  @Override
  public String getStringSetting(int keyRes, String defValue)
  {
    // The resource id goes to the persistence service's int overload as is, while the setters
    // first turn it into a key string.
    return persistentDataService.restore(keyRes, defValue);
  }
  
  @Override
  public String getStringSetting(String key, String defValue)
  {
    return getSetting(key, defValue);
  }
  
  @Override
  public void setIntegerSetting(int keyRes, int value)
  {
    String key = application.getString(keyRes);
    setIntegerSetting(key, value);
  }
  
  @Override
  public void setIntegerSetting(String key, int value)
  {
    persistentDataService.store(key, value);
    notifySettingChanged(key);
  }
  
  @Override
  public int getIntegerSetting(int keyRes, int defValue)
  {
    return persistentDataService.restore(keyRes, defValue);
  }
  
  @Override
  public int getIntegerSetting(String key, int defValue)
  {
    return persistentDataService.restore(key, defValue);
  }
  
  @Override
  public void addListener(SettingsManager.UpdateListener updateListener)
  {
    updateListeners.add(updateListener);
  }
  
  // Notifies a copy of the listener set.
  private final void notifySettingChanged(String key)
  {
    // Iterating a snapshot lets a listener call addListener from onSettingChanged without a
    // ConcurrentModificationException on the live set.
    Iterator iterator = ((Iterable)new HashSet((Collection)updateListeners)).iterator();
    while (iterator.hasNext()) {
      ((SettingsManager.UpdateListener)iterator.next()).onSettingChanged(key);
    }
  }
  
  /**
   * Gives the class a logger through KLogging, and the private constructor keeps the static
   * Companion field as its only instance.
   */
  public static final class Companion
    extends KLogging
  {
    private Companion() {}
  }
}
