package com.raltalor.purple.android.content;

import com.raltalor.purple.android.content.manager.database.ContentPackage;

/**
 * Listener for a {@link ContentManager}
 */
public interface ContentManagerListener 
{

    /**
     * Called when the state of a package changed
     * @param cp package changed
     * @param oldState old state of the package
     * @param newState new state of the package
     * @param extra object corresponding to the new state, may be {@code null}
     */
    void onContentPackageStateChanged( ContentPackage cp, PackageInstallState oldState, PackageInstallState newState, Object extra);
}
