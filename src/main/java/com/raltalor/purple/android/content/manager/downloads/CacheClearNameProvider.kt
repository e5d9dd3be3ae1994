package com.raltalor.purple.android.content.manager.downloads

/**
 * Log message for clearing the XarSource cache.
 */
internal object CacheClearNameProvider : () -> String {

    /**
     * Fixed text, so every call returns the same string.
     */
    override operator fun invoke() = "clearXarSourceCache"
}
