/*
 * Wraps a fixed string as a no-argument function that returns that same string on every call.
 */
package com.raltalor.purple.android.app.audio

internal class CapturedStringSupplier(private val capturedString: String) : () -> String {

    override fun invoke(): String {
        return getCapturedString()
    }

    fun getCapturedString(): String {
        return capturedString
    }
}
