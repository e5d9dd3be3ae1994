package com.raltalor.purple.android.app;

/**
 * Typed access to the app's settings, by key or by the string resource id of the key.
 */
public interface SettingsManager {

    /**
     * Notified when a setting changed.
     */
    interface UpdateListener {
        void onSettingChanged(String key);
    }

    /**
     * The int overloads take a string resource id naming the key, so both forms reach the same
     * setting.
     */
    void setBooleanSetting(int keyRes, boolean value);

    void setBooleanSetting(String key, boolean value);

    /**
     * The default comes back when the setting has never been stored.
     */
    boolean getBooleanSetting(int keyRes, boolean defaultValue);

    boolean getBooleanSetting(String key, boolean defaultValue);

    void setStringSetting(int keyRes, String value);

    void setStringSetting(String key, String value);

    String getStringSetting(int keyRes, String defValue);

    String getStringSetting(String key, String defValue);

    void setIntegerSetting(int keyRes, int value);

    void setIntegerSetting(String key, int value);

    int getIntegerSetting(int keyRes, int defValue);

    int getIntegerSetting(String key, int defValue);

    void addListener(UpdateListener updateListener);
}
