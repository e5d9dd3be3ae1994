package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.kiosk.IssueState;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Issue;

import io.reactivex.functions.Function;

import kotlin.Metadata;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.internal.Intrinsics;

@Metadata(mv = {1, 1, 16}, d1 = {"\0\u0012\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\u0010\0\u001a\u000e\u0012\u0004\u0012\u00020\u0002\u0012\u0004\u0012\u00020\u00030\u00012\u0006\u0010\u0004\u001a\u00020\u0003H\n\u00a2\u0006\u0002\b\u0005"}, d2 = {"<anonymous>", "Lkotlin/Pair;", "Lcom/raltalor/purple/android/kiosk/purple/model/database/Issue;", "Lcom/raltalor/purple/android/kiosk/IssueState;", "it", "apply"})
final class IssueLookupMapper implements Function<IssueState, Pair<Issue, IssueState>> {
    final Issue issue;

    IssueLookupMapper(Issue issue) {
        this.issue = issue;
    }

    @Override
    public final Pair<Issue, IssueState> apply(IssueState issueState) {
        Intrinsics.checkParameterIsNotNull(issueState, "it");
        return TuplesKt.to(this.issue, issueState);
    }
}
