/*
 * Two platform constants whose lower-case names are exactly what name() returns.
 */
package com.raltalor.purple.android.app.purple.config;

public enum AppPlatform {
    android,
    kindle
}
