/*
 * Turns strings into names made of letters, digits and underscores that start with a letter, and
 * clamps string length.
 */
@file:JvmName("FirebaseAnalyticsUtils")

package com.raltalor.purple.android.app.tracking.firebaseanalytics

fun String?.truncate(maxLength: Int): String {

    if (this == null || this.isBlank()) return ""
    val rightEdge = minOf(this.length, maxLength)

    return this.substring(0, rightEdge)
}

fun String.removeInvalidCharacters(): String {
    // Example: " 1my-event name" trims, drops the leading "1", turns the space into "_", drops
    // "-", giving "myevent_name".
    val cleanString = this.trim()
        .replace(Regex("^([^a-zA-Z])+"), "")
        .replace(Regex("\\s+"), "_")
        .replace(Regex("([^a-zA-Z0-9_])+"), "")

    return cleanString
}
