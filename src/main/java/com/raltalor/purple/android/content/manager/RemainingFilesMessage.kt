/*
 * A singleton with no state that always returns the same log text.
 */
package com.raltalor.purple.android.content.manager

internal object RemainingFilesMessage : () -> String {

    override fun invoke(): String {
        return "Adding remaining files to first pkar"
    }
}
