/*
 * Lets an object expose its purple kiosk context activity component.
 */
package com.raltalor.purple.android.kiosk.purple;

public interface HasPurpleKioskActivityComponent {
    PurpleKioskContextActivityComponent getPurpleKioskContextActivityComponent();
}
