/*
 * Billing failure causes; the Google wrapper maps store responses onto them.
 */
package com.raltalor.purple.android.kiosk.purple.billing;

public enum FailureReason {
    BILLING_UNAVAILABLE, CANCELLED, UNKNOWN, VALIDATION_FAILED
}
