package com.raltalor.purple.android.content.manager

import com.raltalor.xar.XarEntry

/**
 * A higher order function to filter [XarEntry] items.
 */
internal object XarEntryFilter : (XarEntry) -> Boolean {

    /** Determine if the provided [XarEntry] is accepted by [isExtractableEntry]. */
    override fun invoke(entry: XarEntry): Boolean {
        // Delegates entirely, so any change to isExtractableEntry changes this filter too.
        return isExtractableEntry(entry)
    }
}
