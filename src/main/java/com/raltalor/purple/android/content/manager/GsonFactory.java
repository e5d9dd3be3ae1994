/*
 * A singleton supplier of Gson instances. Each invoke builds a new default Gson, so
 * AndroidStorageEnumerator wraps it in a lazy to create just one.
 */
package com.raltalor.purple.android.content.manager;

import com.google.gson.Gson;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class GsonFactory extends Lambda implements Function0 {
    public static final GsonFactory INSTANCE = new GsonFactory();

    @Override
    public Object invoke() {
        return createGson();
    }

    public final Gson createGson() {
        return new Gson();
    }

    GsonFactory() {
        super(0);
    }
}
