package com.raltalor.purple.android.content.manager

import java.io.File

internal object RegularFileFilter : (File) -> Boolean {

    override fun invoke(file: File): Boolean {
        // False for directories and for paths that do not exist.
        return file.isFile
    }
}
