/*
 * Stateless singleton that supplies the fixed info text PurchasesRefreshListener logs after
 * purchases are restored, just before it requests a refresh of the issue list.
 */
package com.raltalor.purple.android.kiosk.purple;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class PurchasesRestoredMessage extends Lambda<String> implements Function0<String> {
    public static final PurchasesRestoredMessage INSTANCE = new PurchasesRestoredMessage();

    PurchasesRestoredMessage() {
        super(0);
    }

    public final String invoke() {
        return "Purchases restored, trigger refresh of list";
    }
}
