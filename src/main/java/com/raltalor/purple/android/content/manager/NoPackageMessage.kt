package com.raltalor.purple.android.content.manager

/**
 * Log message indicating a package was not found.
 * */
internal class NoPackageMessage(private val id: String) : () -> String {

    /**
     * The quotes keep an empty or blank id visible in the log line.
     */
    override fun invoke() = "No package with id '$id' found"
}
