/*
 * Fixed debug message for a successful billing setup; it has no state, so the shared INSTANCE
 * serves every call.
 */
package com.raltalor.purple.android.kiosk.purple.billing.google;

import kotlin.jvm.functions.Function0;

final class SetupSuccessLog implements Function0<String> {
    public static final SetupSuccessLog INSTANCE = new SetupSuccessLog();

    SetupSuccessLog() {
    }

    @Override
    public final String invoke() {
        return "onBillingSetupFinished successfully";
    }
}
