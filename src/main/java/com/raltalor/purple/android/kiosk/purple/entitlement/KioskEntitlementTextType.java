/*
 * Input modes for the login fields: DISABLED, plain TEXT without suggestions, or masked PASSWORD.
 */
package com.raltalor.purple.android.kiosk.purple.entitlement;

public enum KioskEntitlementTextType {
    DISABLED,
    TEXT,
    PASSWORD
}
