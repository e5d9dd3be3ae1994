package com.raltalor.purple.android.content.manager

import com.raltalor.xar.XarEntry

/** A XAR entry that becomes a file of the package: a file, not a folder. */
fun isExtractableEntry(entry: XarEntry): Boolean = !entry.isDirectory
