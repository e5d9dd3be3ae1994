/*
 * Constant debug message logged when the billing service disconnects; it holds no state, so the
 * shared INSTANCE serves every call.
 */
package com.raltalor.purple.android.kiosk.purple.billing.google;

import kotlin.jvm.functions.Function0;

final class DisconnectedLog implements Function0<String> {
    public static final DisconnectedLog INSTANCE = new DisconnectedLog();

    DisconnectedLog() {
    }

    @Override
    public final String invoke() {
        return "onBillingServiceDisconnected";
    }
}
