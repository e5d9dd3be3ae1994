/*
 * Logs each entry as it leaves a Guava cache whose keys are PackageBundle and whose values are
 * XarSource, writing through ContentPackageDownloaderImpl's shared logger.
 */
package com.raltalor.purple.android.content.manager.downloads

import com.google.common.cache.RemovalListener
import com.google.common.cache.RemovalNotification
import com.raltalor.purple.android.content.manager.database.PackageBundle
import com.raltalor.xar.XarSource

/**
 * Logs entries that are removed from the XarSource cache.
 */
internal object CacheRemovalListener : RemovalListener<PackageBundle, XarSource> {

    override fun onRemoval(notification: RemovalNotification<PackageBundle, XarSource>) {
        // The message is built inside a lambda, so it is only formatted when debug output is
        // wanted.
        ContentPackageDownloaderImpl.logger.debug { "Expiring entry $notification" }
    }
}
