package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.app.bookmarks.Bookmark;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Issue;

import io.reactivex.functions.Function;

import java.util.List;

import kotlin.Metadata;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.internal.Intrinsics;

@Metadata(mv = {1, 1, 16}, d1 = {"\0\u001c\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0010!\n\u0002\u0018\u0002\n\0\n\u0002\u0010 \n\u0002\b\u0002\u0010\0\u001a0\u0012\u0004\u0012\u00020\u0002\u0012&\u0012$\u0012\f\u0012\n \u0005*\u0004\u0018\u00010\u00040\u0004 \u0005*\u0010\u0012\f\u0012\n \u0005*\u0004\u0018\u00010\u00040\u00040\u00060\u00030\u00012(\u0010\u0007\u001a$\u0012\f\u0012\n \u0005*\u0004\u0018\u00010\u00040\u0004 \u0005*\u0010\u0012\f\u0012\n \u0005*\u0004\u0018\u00010\u00040\u00040\u00060\u0003H\n\u00a2\u0006\u0002\b\b"}, d2 = {"<anonymous>", "Lkotlin/Pair;", "Lcom/raltalor/purple/android/kiosk/purple/model/database/Issue;", "", "Lcom/raltalor/purple/android/app/bookmarks/Bookmark;", "kotlin.jvm.PlatformType", "", "it", "apply"})
final class IssueAccessMapper implements Function<List<Bookmark>, Pair<Issue, List<Bookmark>>> {
    final Issue issue;

    IssueAccessMapper(Issue issue) {
        this.issue = issue;
    }

    @Override
    public final Pair<Issue, List<Bookmark>> apply(List<Bookmark> list) {
        Intrinsics.checkParameterIsNotNull(list, "it");
        return TuplesKt.to(this.issue, list);
    }
}
