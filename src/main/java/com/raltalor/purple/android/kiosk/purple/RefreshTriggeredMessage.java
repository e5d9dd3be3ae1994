/*
 * Stateless singleton that supplies the fixed text RefreshEventHandler logs each time a refresh
 * event reaches it.
 */
package com.raltalor.purple.android.kiosk.purple;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class RefreshTriggeredMessage extends Lambda<String> implements Function0<String> {
    public static final RefreshTriggeredMessage INSTANCE = new RefreshTriggeredMessage();

    RefreshTriggeredMessage() {
        super(0);
    }

    public final String invoke() {
        return "Refresh of list triggered";
    }
}
