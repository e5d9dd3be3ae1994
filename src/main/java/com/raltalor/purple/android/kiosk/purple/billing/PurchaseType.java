/*
 * Kinds of purchase: a one-off single purchase or a subscription.
 */
package com.raltalor.purple.android.kiosk.purple.billing;

public enum PurchaseType {
    SINGLE_PURCHASE,
    SUBSCRIPTION
}
