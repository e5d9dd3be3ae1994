/*
 * Supplies the fixed name "onServiceDisconnected" as a no-argument function that gives the same
 * value on every call.
 */
package com.raltalor.purple.android.app.audio

internal object OnServiceDisconnectedReference : () -> String {

    override fun invoke(): String {
        return getServiceDisconnectedName()
    }

    fun getServiceDisconnectedName(): String {
        return "onServiceDisconnected"
    }
}
