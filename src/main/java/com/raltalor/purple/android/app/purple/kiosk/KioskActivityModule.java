/*
 * Wraps the kiosk activity so the kiosk component builder can receive it.
 */
package com.raltalor.purple.android.app.purple.kiosk;

public class KioskActivityModule {

    private final PurpleKioskActivity activity;

    public KioskActivityModule(PurpleKioskActivity activity) {
        this.activity = activity;
    }
}
