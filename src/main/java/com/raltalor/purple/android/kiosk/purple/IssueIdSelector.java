package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.kiosk.purple.model.catalog.Issue;

import kotlin.Metadata;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

@Metadata(mv = {1, 1, 16}, d1 = "\0\u0010\n\0\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\u0010\0\u001a\n \u0002*\u0004\u0018\u00010\u00010\u00012\u000e\u0010\u0003\u001a\n \u0002*\u0004\u0018\u00010\u00040\u0004H\n\u00a2\u0006\u0002\b\u0005", d2 = {"<anonymous>", "", "kotlin.jvm.PlatformType", "it", "Lcom/raltalor/purple/android/kiosk/purple/model/database/Issue;", "invoke"})
final class IssueIdSelector extends Lambda implements Function1 {
    public static final IssueIdSelector INSTANCE = new IssueIdSelector();

    public final String getIssueId(Issue issue) {
        Intrinsics.checkExpressionValueIsNotNull(issue, "it");
        return issue.getId();
    }

    IssueIdSelector() {
        super(1);
    }

    @Override
    public Object invoke(Object o) {
        return getIssueId((Issue) o);
    }
}
