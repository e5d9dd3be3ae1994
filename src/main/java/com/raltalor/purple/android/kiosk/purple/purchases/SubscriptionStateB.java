package com.raltalor.purple.android.kiosk.purple.purchases;

import com.raltalor.purple.android.kiosk.KioskRequest;

public class SubscriptionStateB extends KioskRequest {
    public final static SubscriptionStateB instance = new SubscriptionStateB();

    private SubscriptionStateB() {
    }
}
