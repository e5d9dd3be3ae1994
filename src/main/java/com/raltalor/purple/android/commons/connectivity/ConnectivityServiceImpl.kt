package com.raltalor.purple.android.commons.connectivity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import mu.KLogging
import java.util.Collections
import java.util.WeakHashMap

class ConnectivityServiceImpl
constructor(context: Context, private val connectivityManager: ConnectivityManager = context.getConnectivityManager
()) :
        ConnectivityService {

    // Holds no initial value, so subscribers get nothing until the first broadcast, then always
    // the latest state.
    private val _connectivityState: BehaviorSubject<ConnectivityState> = BehaviorSubject.create<ConnectivityState>()

    /**
     * {@inheritDoc}
     */
    override val connectivityState: Observable<ConnectivityState>
        get() = _connectivityState.hide()

    // Weak keys let a listener be collected without calling removeListener. The set is
    // synchronized per call, so notification iterates over a copy.
    private val connectivityListeners = Collections.newSetFromMap(
            Collections.synchronizedMap<ConnectivityListener, Boolean>(
                    WeakHashMap(5)))

    private val connectivityBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            processConnectivityBroadcast()
        }
    }

    private val activeNetworkInfo: NetworkInfo?
        get() = connectivityManager.activeNetworkInfo

    companion object : KLogging() {

        fun Context.getConnectivityManager() =
            applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    }

    init {
        // Uses the application context, so the receiver does not keep an activity alive.
        context.applicationContext.registerReceiver(connectivityBroadcastReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    /**
     * {@inheritDoc}
     */
    override fun isConnected(): Boolean {
        val activeNetwork = activeNetworkInfo
        return activeNetwork != null && isNetworkConnected(activeNetwork)
    }

    /**
     * {@inheritDoc}
     */
    override fun isConnectedToWifi(): Boolean {

        if (isConnected()) {
            // isConnected() returned true only after reading non-null network info.
            val activeNetwork = activeNetworkInfo!!

            if (isWifiNetwork(activeNetwork)) {
                return true
            }
        }
        return false
    }


    override fun addListener(connectivityListener: ConnectivityListener) {
        if (!connectivityListeners.contains(connectivityListener)) {
            connectivityListeners.add(connectivityListener)
        }
    }

    // Returns false if the listener was not registered.
    override fun removeListener(connectivityListener: ConnectivityListener): Boolean {
        return connectivityListeners.remove(connectivityListener)
    }

    private fun processConnectivityBroadcast() {
        val activeNetwork = activeNetworkInfo

        if (activeNetwork != null && activeNetwork.isConnected) {
            // Copy and iterate over the registered
            // ConnectivityListeners to avoid a ConcurrentModificationException because a ConnectivityListener
            // might remove or register itself depending on the received connectivity state
            val connectivityListeners = HashSet(this.connectivityListeners)

            // notify registered ConnectivityListener instances about the connect event
            // and pass the current network type to them
            val networkType = NetworkType.fromType(activeNetwork.type)
            // The state stream is updated before any listener is called.
            _connectivityState.onNext(ConnectivityState.Online(networkType))
            for (connectivityListener in connectivityListeners) {
                connectivityListener.onConnected(networkType)
            }
        } else {
            // no network connection established one way or another,
            // notify registered listeners about the disconnect
            _connectivityState.onNext(ConnectivityState.Offline.INSTANCE)

            // Copy and iterate over the registered
            // ConnectivityListeners to avoid a ConcurrentModificationException because a ConnectivityListener
            // might remove or register itself depending on the received connectivity state
            val connectivityListeners = HashSet(this.connectivityListeners)

            for (connectivityListener in connectivityListeners) {
                connectivityListener.onDisconnected()
            }
        }
    }

    private fun isWifiNetwork(networkInfo: NetworkInfo) = networkInfo.type == ConnectivityManager.TYPE_WIFI

    // Only CONNECTED counts, so a network that is still CONNECTING reports as not connected.
    private fun isNetworkConnected(networkInfo: NetworkInfo) = networkInfo.state === NetworkInfo.State.CONNECTED
}
