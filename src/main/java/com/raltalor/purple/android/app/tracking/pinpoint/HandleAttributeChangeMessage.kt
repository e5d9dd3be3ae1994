/*
 * Formats a changed attribute's key and value into a bracketed log text for handleAttributeChange.
 */
package com.raltalor.purple.android.app.tracking.pinpoint

internal class HandleAttributeChangeMessage(private val key: String, private val value: String) :
    () -> String {
    override fun invoke(): String {

        return "handleAttributeChange[key=$key, value=$value]"

    }
}
