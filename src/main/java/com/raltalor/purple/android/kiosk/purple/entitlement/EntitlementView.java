package com.raltalor.purple.android.kiosk.purple.entitlement;

/**
 * Entitlement view definition.
 */
public interface EntitlementView extends EntitlementView2 {
}
