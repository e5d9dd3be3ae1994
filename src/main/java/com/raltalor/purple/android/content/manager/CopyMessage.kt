/*
 * Builds, only when invoked, a log message about adding an entry file to a package bundle under a
 * JSON target path.
 */
package com.raltalor.purple.android.content.manager

import com.raltalor.purple.android.content.manager.database.PackageBundle
import java.io.File

internal class CopyMessage(private val entryTargetFile: File, private val jsonTargetFile: File, private val packageBundle: PackageBundle, private val syncTask: PackageSyncTask, private val entryTargetDirectory: File) : () -> String {

    override fun invoke(): String {
        // The JSON target is shown by its path, while the entry file and the bundle use their
        // string forms.
        return "Add $entryTargetFile to $packageBundle as ${jsonTargetFile.path}"
    }
}
