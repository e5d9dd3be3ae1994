/*
 * Three states of a service connection: not connected, connecting, connected.
 */
package com.raltalor.purple.android.kiosk.purple.billing.google;

public enum ServiceConnectionState {
    DISCONNECTED, CONNECTING, CONNECTED
}
