/*
 * Supplies, on each invoke, fixed log text saying one or more issues are no longer available, from
 * one shared stateless instance.
 */
package com.raltalor.purple.android.presenter.storytelling;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class UnavailableIssuesMessage extends Lambda<String> implements Function0<String> {
    public static final UnavailableIssuesMessage INSTANCE = new UnavailableIssuesMessage();

    UnavailableIssuesMessage() {
        super(0);
    }

    @Override
    public final String invoke() {
        return "One or more issue not available anymore - closing issue";
    }
}
