package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.kiosk.purple.model.catalog.BaseIssue;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Bundle2;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

@Metadata(mv = {1, 1, 16}, d1 = "\0\u0012\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\0\u001a\u0014\u0010\0\u001a\u0004\u0018\u00010\u0001*\u00020\u00022\u0006\u0010\u0003\u001a\u00020\u0004\u00a8\u0006\u0005", d2 = {"findIssueById", "Lcom/raltalor/purple/android/kiosk/purple/model/database/BaseIssue;", "Lcom/raltalor/purple/android/kiosk/purple/model/database/Kiosk;", "issueId", "", "app-purple_release"})
public final class IssueLookupKt {
    public static final BaseIssue findIssueById(Bundle2 kiosk, String issueId) {
        Intrinsics.checkParameterIsNotNull(kiosk, "$this$findIssueById");
        Intrinsics.checkParameterIsNotNull(issueId, "issueId");
        return IssueUtils.findIssueById(kiosk, issueId);
    }
}
