package com.raltalor.purple.android.kiosk.purple.coupon;

import com.raltalor.purple.android.kiosk.purple.model.catalog.Subscription;

/** The subscription that stands for the user's subscription codes in the purchase state. */
public class CouponSubscription extends Subscription {
}
