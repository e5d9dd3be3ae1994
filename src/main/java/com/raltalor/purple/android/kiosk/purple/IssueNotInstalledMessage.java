/*
 * The same kind of deferred log message for a removed issue. It keeps only the content id and
 * builds the text when invoked.
 */
package com.raltalor.purple.android.kiosk.purple;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class IssueNotInstalledMessage extends Lambda<String> implements Function0<String> {
    private final String contentId;

    IssueNotInstalledMessage(String contentId) {
        super(0);
        this.contentId = contentId;
    }

    public final String invoke() {
        return "Issue " + contentId + " removed, refreshing the list";
    }
}
