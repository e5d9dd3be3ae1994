package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.kiosk.purple.model.catalog.Issue;

import io.reactivex.functions.Consumer;

import kotlin.Metadata;

@Metadata(mv = {1, 1, 16}, d1 = {"\0\u0010\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\u0010\0\u001a\u00020\u00012\u000e\u0010\u0002\u001a\n \u0004*\u0004\u0018\u00010\u00030\u0003H\n\u00a2\u0006\u0002\b\u0005"}, d2 = {"<anonymous>", "", "it", "Lcom/raltalor/purple/android/kiosk/purple/model/database/Issue;", "kotlin.jvm.PlatformType", "accept"})
final class IssueDeletionLogger implements Consumer<Issue> {
    public static final IssueDeletionLogger INSTANCE = new IssueDeletionLogger();

    @Override
    public final void accept(Issue issue) {

        PurpleIssueCleanupManager.companion.getLOGGER().debug(new IssueDeletionLogMessage(issue));
    }
}
