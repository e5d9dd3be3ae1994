/*
 * Dagger factory for ActionUrlDispatcher whose shared INSTANCE holds no state; every get or
 * newDispatcher call builds a fresh dispatcher with no resolvers, so callers never share one
 * through it.
 */
package com.raltalor.purple.android.app.purple.actionurl;

import dagger.internal.Factory;

/**
 * Factory for {@link ActionUrlDispatcher}.
 */
public final class ActionUrlDispatcherFactory implements Factory {

    private static final ActionUrlDispatcherFactory INSTANCE = new ActionUrlDispatcherFactory();

    @Override
    public ActionUrlDispatcher get() {
        return newDispatcher();
    }

    public ActionUrlDispatcher newDispatcher() {
        return new ActionUrlDispatcher();
    }

    public static ActionUrlDispatcherFactory getInstance() {
        return INSTANCE;
    }
}
