/*
 * Subscription subtype that adds no fields or methods of its own.
 */
package com.raltalor.purple.android.kiosk.purple.subscriptions;

import com.raltalor.purple.android.kiosk.purple.model.catalog.Subscription;

public class SubscriptionItem extends Subscription {
}
