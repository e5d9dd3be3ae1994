/*
 * Stateless singleton that supplies the fixed log text for a deactivated entitlement.
 * PurchasesRefreshListener passes it to the info logger before requesting a list refresh.
 */
package com.raltalor.purple.android.kiosk.purple;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class EntitlementDeactivatedMessage extends Lambda<String> implements Function0<String> {
    public static final EntitlementDeactivatedMessage INSTANCE = new EntitlementDeactivatedMessage();

    EntitlementDeactivatedMessage() {
        super(0);
    }

    public final String invoke() {
        return "Entitlement deactivated, trigger refresh of list";
    }
}
