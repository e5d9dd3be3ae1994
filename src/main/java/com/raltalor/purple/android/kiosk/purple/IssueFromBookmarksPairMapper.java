package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.app.bookmarks.Bookmark;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Issue;

import io.reactivex.functions.Function;

import java.util.List;

import kotlin.Metadata;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

@Metadata(mv = {1, 1, 16}, d1 = {"\0\u001c\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\u0010!\n\u0002\u0018\u0002\n\0\n\u0002\u0010 \n\0\u0010\0\u001a\u00020\u000124\u0010\u0002\u001a0\u0012\u0004\u0012\u00020\u0001\u0012&\u0012$\u0012\f\u0012\n \u0006*\u0004\u0018\u00010\u00050\u0005 \u0006*\u0010\u0012\f\u0012\n \u0006*\u0004\u0018\u00010\u00050\u00050\u00070\u00040\u0003H\n\u00a2\u0006\u0002\b\b"}, d2 = {"<anonymous>", "Lcom/raltalor/purple/android/kiosk/purple/model/database/Issue;", "it", "Lkotlin/Pair;", "", "Lcom/raltalor/purple/android/app/bookmarks/Bookmark;", "kotlin.jvm.PlatformType", "", "apply"})
final class IssueFromBookmarksPairMapper implements Function<Pair<? extends Issue, ? extends List<Bookmark>>, Issue> {
    public static final IssueFromBookmarksPairMapper INSTANCE = new IssueFromBookmarksPairMapper();

    @Override
    public final Issue apply(Pair<? extends Issue, ? extends List<Bookmark>> pair) {

        Intrinsics.checkParameterIsNotNull(pair, "it");
        return (Issue) pair.getFirst();
    }
}
