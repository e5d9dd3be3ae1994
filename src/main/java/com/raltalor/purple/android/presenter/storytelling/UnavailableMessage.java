/*
 * Builds, on each invoke, a log line naming the captured issue's identifier as unavailable; the
 * text is assembled only when invoke runs, not at construction.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.kiosk.purple.model.catalog.BaseIssue;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class UnavailableMessage extends Lambda<String> implements Function0<String> {
    final BaseIssue $issue;

    UnavailableMessage(BaseIssue baseIssue) {
        super(0);
        this.$issue = baseIssue;
    }

    @Override
    public final String invoke() {
        StringBuilder sb = new StringBuilder();
        // A null identifier is appended as the text null rather than throwing.
        sb.append("Issue ").append(this.$issue.getIdentifier()).append(" has become unavailable, closing presenter");
        return sb.toString();
    }
}
