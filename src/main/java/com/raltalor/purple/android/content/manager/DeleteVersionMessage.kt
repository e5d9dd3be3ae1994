package com.raltalor.purple.android.content.manager

import java.io.File

/**
 * A lambda function which returns a string containing a message about
 * deleting an old content package [version] with the [state] of the package at the [file].
 */
internal class DeleteVersionMessage(
    private val version: String,
    private val state: String,
    private val file: File
) : () -> String {

    /** Produce a message about deleting an old content package [version] at the [file]. */
    override fun invoke(): String {
        // For example, version "2", state "INCOMPLETE" and file "a/b" give "Delete version 2 with
        // state INCOMPLETE (a/b)".
        return "Delete version $version with state $state ($file)"
    }
}
