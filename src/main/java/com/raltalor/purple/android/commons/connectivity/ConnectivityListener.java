package com.raltalor.purple.android.commons.connectivity;

/**
 * Listener for connect and disconnect events of the {@link ConnectivityService}.
 */
public interface ConnectivityListener {

    void onConnected(NetworkType networkType);

    /**
     * Optional, so implementers that only react to connecting need not override it.
     */
    default void onDisconnected() {
    }
}
