package com.raltalor.purple.android.kiosk.purple;

import kotlin.Metadata;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

@Metadata(mv = {1, 1, 16}, d1 = {"\0\b\n\0\n\u0002\u0010\u000e\n\0\u0010\0\u001a\u00020\u0001H\n\u00a2\u0006\u0002\b\u0002"}, d2 = {"<anonymous>", "", "invoke"})
final class AccessTimestampLogMessage extends Lambda implements Function0 {
    final String issueId;

    AccessTimestampLogMessage(String str) {
        super(0);
        this.issueId = str;
    }

    public final String message() {
        return "updateIssueAccessTimestamp: " + this.issueId;
    }

    @Override
    public Object invoke() {
        return message();
    }
}
