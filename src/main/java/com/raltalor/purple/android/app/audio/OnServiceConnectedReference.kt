/*
 * Supplies the fixed name "onServiceConnected" as a no-argument function that gives the same value
 * on every call.
 */
package com.raltalor.purple.android.app.audio

internal object OnServiceConnectedReference : () -> String {

    override fun invoke(): String {
        return getServiceConnectedName()
    }

    fun getServiceConnectedName(): String {
        return "onServiceConnected"
    }
}
