package com.raltalor.purple.android.app.purple;

import com.raltalor.purple.android.app.purple.kiosk.PurpleKioskActivity;
import com.raltalor.purple.android.app.purple.kiosk.KioskActivityModule;

/**
 * The component to create injections for the {@link PurpleKioskActivity}.
 */
public interface PurpleKioskActivityComponent {

    /**
     * Inject the dependencies into the {@link PurpleKioskActivity}.
     *
     * @param purpleKioskActivity the kiosk activity instance to inject the dependencies
     */
    void inject(PurpleKioskActivity purpleKioskActivity);

    /**
     * Assembles the component. The kiosk module passed in supplies the bindings specific to the
     * kiosk activity.
     */
    interface Builder {

        /**
         * Builds the component.
         *
         * @return the built component
         */
        PurpleKioskActivityComponent build();

        /**
         * Returns the same builder, so calls can be chained before build().
         */
        Builder kioskActivityModule(KioskActivityModule module);
    }
}
