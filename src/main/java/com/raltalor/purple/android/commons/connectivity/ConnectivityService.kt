package com.raltalor.purple.android.commons.connectivity

import io.reactivex.Observable

/**
 * Tells whether the device is online and notifies [ConnectivityListener]s about changes.
 */
interface ConnectivityService {

    /**
     * Reactive counterpart of the listeners below.
     */
    val connectivityState: Observable<ConnectivityState>

    fun isConnected(): Boolean

    fun isConnectedToWifi(): Boolean

    fun addListener(connectivityListener: ConnectivityListener)

    fun removeListener(connectivityListener: ConnectivityListener): Boolean
}
