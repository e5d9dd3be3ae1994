package com.raltalor.purple.android.app.lifecycle;

import io.reactivex.Observable;

/**
 * Tells when the app starts, comes to the foreground, goes to the background and stops.
 */
public interface AppLifecycleService {

    /**
     * Subscribers learn through this stream when the app starts, comes to the foreground, goes to
     * the background and stops.
     */
    Observable<AppLifecycleEvent> getLifecycleEvents();
}
