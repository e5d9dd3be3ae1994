/*
 * Supplies, on each invoke, fixed log text saying no issue was found, from one shared instance
 * with no state.
 */
package com.raltalor.purple.android.presenter.storytelling;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class NoIssueMessage extends Lambda<String> implements Function0<String> {
    public static final NoIssueMessage INSTANCE = new NoIssueMessage();

    NoIssueMessage() {
        super(0);
    }

    @Override
    public final String invoke() {
        return "No issue found to display, exiting presenter";
    }
}
