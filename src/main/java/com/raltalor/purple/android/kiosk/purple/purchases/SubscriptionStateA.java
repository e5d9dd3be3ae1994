package com.raltalor.purple.android.kiosk.purple.purchases;

import com.raltalor.purple.android.kiosk.KioskRequest;

public class SubscriptionStateA extends KioskRequest {
    public final static SubscriptionStateA instance = new SubscriptionStateA();

    private SubscriptionStateA() {
    }
}
