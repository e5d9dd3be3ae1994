/*
 * Reduces the platform's connection type constants to the three cases the app tells apart.
 */
package com.raltalor.purple.android.commons.connectivity;

import android.net.ConnectivityManager;

/**
 * Type of an active network connection.
 */
public enum NetworkType {
    WIFI,
    MOBILE,
    OTHER;

    public static NetworkType fromType(final int type) {
        switch (type) {
            case ConnectivityManager.TYPE_WIFI:
                return WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return MOBILE;
            // Any other type, such as Ethernet or Bluetooth, counts as OTHER.
            default:
                return OTHER;
        }
    }
}
