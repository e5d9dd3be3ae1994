/*
 * Stateless, so the shared INSTANCE can be reused; identity comparison works because enum
 * constants are singletons, and a null state fails the test.
 */
package com.raltalor.purple.android.kiosk.purple.billing.google;

import io.reactivex.functions.Predicate;

/** Lets only the {@link ServiceConnectionState#CONNECTED} state pass. */
final class ConnectedStateFilter implements Predicate<ServiceConnectionState> {
    public static final ConnectedStateFilter INSTANCE = new ConnectedStateFilter();

    @Override
    public boolean test(ServiceConnectionState state) {
        return isConnected(state);
    }

    public final boolean isConnected(ServiceConnectionState it) {
        return it == ServiceConnectionState.CONNECTED;
    }
}
