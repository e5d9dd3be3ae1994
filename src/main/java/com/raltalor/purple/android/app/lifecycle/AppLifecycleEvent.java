/*
 * Closed set of four singleton lifecycle events emitted by AppLifecycleService.
 */
package com.raltalor.purple.android.app.lifecycle;

/**
 * An event of the {@link AppLifecycleService}.
 */
public abstract class AppLifecycleEvent {

    /**
     * Private, so only the nested classes can extend it; since they keep public default
     * constructors, match events with instanceof rather than by identity with INSTANCE.
     */
    private AppLifecycleEvent() {
    }

    public static final class Started extends AppLifecycleEvent {
        public static final Started INSTANCE = new Started();
    }

    public static final class Paused extends AppLifecycleEvent {
        public static final Paused INSTANCE = new Paused();
    }

    public static final class Stopped extends AppLifecycleEvent {
        public static final Stopped INSTANCE = new Stopped();
    }

    public static final class Destroyed extends AppLifecycleEvent {
        public static final Destroyed INSTANCE = new Destroyed();
    }
}
