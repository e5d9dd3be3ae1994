/*
 * Dagger factory that returns a new AppInitializationManager on every get or create call. Only the
 * factory itself is a single shared instance.
 */
package com.raltalor.purple.android.app.purple.initialization;

import dagger.internal.Factory;

public final class AppInitializationManagerFactory implements Factory {

    private static final AppInitializationManagerFactory INSTANCE = new AppInitializationManagerFactory();

    @Override
    public Object get() {
        return create();
    }

    public AppInitializationManager create() {
        return new AppInitializationManager();
    }

    public static AppInitializationManagerFactory getInstance() {
        return INSTANCE;
    }

}
