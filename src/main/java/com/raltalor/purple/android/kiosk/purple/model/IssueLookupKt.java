package com.raltalor.purple.android.kiosk.purple.model;

import com.raltalor.purple.android.kiosk.purple.model.catalog.BaseIssue;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Issue;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Bundle2;
import com.raltalor.purple.android.kiosk.purple.model.catalog.PreviewIssue;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Publication;

import java.util.Collection;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Metadata;
import kotlin.text.StringsKt;

@Metadata(mv = {1, 1, 16}, d1 = "\0\u0012\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\0\u001a\u0014\u0010\0\u001a\u0004\u0018\u00010\u0001*\u00020\u00022\u0006\u0010\u0003\u001a\u00020\u0004\u00a8\u0006\u0005", d2 = {"findIssueById",
        "Lcom/raltalor/purple/android/kiosk/purple/model/database/BaseIssue;",
        "Lcom/raltalor/purple/android/kiosk/purple/model/database/Kiosk;", "issueId", "", "kiosk-purple-models_release"})
public final class IssueLookupKt {
    public static final BaseIssue findIssueById(Bundle2 $this$findIssueById, String issueId) {
        Intrinsics.checkParameterIsNotNull($this$findIssueById, "$this$findIssueById");
        Intrinsics.checkParameterIsNotNull(issueId, "issueId");
        Collection<Publication> publications = $this$findIssueById.getSections();
        if (publications == null || publications.isEmpty()) {
            return null;
        }
        if (StringsKt.equals("promoContent", issueId, true)) {
            return (BaseIssue) $this$findIssueById.getPromo();
        }
        for (Publication publication : $this$findIssueById.getSections()) {
            Intrinsics.checkExpressionValueIsNotNull(publication, "publication");
            List<Issue> issues = publication.getThumbnails();
            if (issues != null) {
                for (Issue issue : issues) {
                    Intrinsics.checkExpressionValueIsNotNull(issue, "issue");
                    if (Intrinsics.areEqual((Object) issueId, (Object) issue.getIdentifier())) {
                        return (BaseIssue) issue;
                    }
                    PreviewIssue preview = issue.getPreview();
                    if (preview != null && Intrinsics.areEqual((Object) issueId, (Object) preview.getIdentifier())) {
                        return (BaseIssue) preview;
                    }
                }
            }
        }
        return null;
    }
}
