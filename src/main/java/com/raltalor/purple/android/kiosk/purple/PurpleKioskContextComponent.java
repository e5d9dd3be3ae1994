package com.raltalor.purple.android.kiosk.purple;

import android.app.Application;

/**
 * The kiosk module's graph, built by {@link PurpleKioskContext} when the kiosk starts (implemented by {@link PurpleKioskComponent}).
 */
public interface PurpleKioskContextComponent {

    /**
     * Sets the kiosk context's fields, as PurpleKioskContextMembersInjector does.
     */
    void inject(PurpleKioskContext purpleKioskContext);

    /**
     * Each kiosk activity builds its own graph from this one.
     */
    PurpleKioskContextActivityComponent.Builder activityComponentBuilder();

    interface Builder {

        Builder application(Application application);

        Builder kioskContext(PurpleKioskContext purpleKioskContext);

        PurpleKioskContextComponent build();
    }
}
