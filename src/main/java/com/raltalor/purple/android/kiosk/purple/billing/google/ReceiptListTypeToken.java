package com.raltalor.purple.android.kiosk.purple.billing.google;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Gson type token for a list of {@link GooglePurchaseReceipt}s.
 */
public class ReceiptListTypeToken extends TypeToken<ArrayList<GooglePurchaseReceipt>> {
    /**
     * Built once; the subclass keeps the ArrayList element type that erasure would drop, so Gson
     * can create receipts.
     */
    private static final Type listType = new ReceiptListTypeToken().getType();

    public static Type getListType() {
        return listType;
    }
}
