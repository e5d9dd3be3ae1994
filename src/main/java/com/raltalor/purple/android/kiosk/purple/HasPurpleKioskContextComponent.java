/*
 * Lets an object expose its purple kiosk context component.
 */
package com.raltalor.purple.android.kiosk.purple;

public interface HasPurpleKioskContextComponent {
    PurpleKioskContextComponent getPurpleKioskContextComponent();
}
