/*
 * A deferred log message, as a no-argument function, for an issue that became installed. It keeps
 * the content id and both states and builds the text only when invoked, so no string is
 * concatenated unless something calls it.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.kiosk.IssueState;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class IssueInstalledMessage extends Lambda<String> implements Function0<String> {
    private final String contentId;
    private final IssueState oldState;
    private final IssueState newState;

    IssueInstalledMessage(String contentId, IssueState oldState, IssueState newState) {
        super(0);
        this.contentId = contentId;
        this.oldState = oldState;
        this.newState = newState;
    }

    public final String invoke() {
        return "Issue " + contentId + " installed (" + oldState + " -> " + newState + "), refreshing the list";
    }
}
