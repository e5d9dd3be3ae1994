/*
 * Supplies the user-agent Interceptor from PurpleModule through a single shared factory instance,
 * since the factory needs no inputs.
 */
package com.raltalor.purple.android.app.purple;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.Interceptor;

public final class InterceptorFactory implements Factory {
    private static final InterceptorFactory INSTANCE = new InterceptorFactory();

    public InterceptorFactory() {
        super();
    }

    @Override
    public Object get() {
        return createInterceptor();
    }

    public Interceptor createInterceptor() {
        return provideInterceptor();
    }

    public static InterceptorFactory create() {
        // Every call returns the same INSTANCE. The factory holds no state, but each get() still
        // asks the module for an interceptor.
        return INSTANCE;
    }

    public static Interceptor provideInterceptor() {
        return Preconditions.checkNotNull(PurpleModule.provideUserAgentInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
