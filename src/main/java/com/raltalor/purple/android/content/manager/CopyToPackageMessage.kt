/*
 * Builds the same text as CopyMessage, only when invoked, but takes the package bundle as its last
 * constructor argument.
 */
package com.raltalor.purple.android.content.manager

import com.raltalor.purple.android.content.manager.database.PackageBundle
import java.io.File

internal class CopyToPackageMessage(private val entryTargetFile: File, private val jsonTargetFile: File, private val syncTask: PackageSyncTask, private val entryTargetDirectory: File, private val packageBundle: PackageBundle) : () -> String {

    override fun invoke(): String {
        // The JSON file adds only its path, while the entry file and the bundle use their string
        // forms.
        return "Add $entryTargetFile to $packageBundle as ${jsonTargetFile.path}"
    }
}
