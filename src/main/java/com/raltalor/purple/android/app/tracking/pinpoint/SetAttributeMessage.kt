/*
 * Formats an attribute's key, name and string value into a bracketed log text labelled
 * setAttribute.
 */
package com.raltalor.purple.android.app.tracking.pinpoint

internal class SetAttributeMessage(private val key: String, private val name: String, private val value: String) :
    () -> String {
    override fun invoke(): String {

        return "setAttribute[key=$key, name=$name, value=$value]"

    }
}
