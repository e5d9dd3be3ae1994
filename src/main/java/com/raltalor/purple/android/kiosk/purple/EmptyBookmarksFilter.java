package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.app.bookmarks.Bookmark;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Issue;

import io.reactivex.functions.Predicate;

import java.util.List;

import kotlin.Metadata;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

@Metadata(mv = {1, 1, 16}, d1 = {"\0 \n\0\n\u0002\u0010\u000b\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0010!\n\u0002\u0018\u0002\n\0\n\u0002\u0010 \n\0\u0010\0\u001a\u00020\u000124\u0010\u0002\u001a0\u0012\u0004\u0012\u00020\u0004\u0012&\u0012$\u0012\f\u0012\n \u0007*\u0004\u0018\u00010\u00060\u0006 \u0007*\u0010\u0012\f\u0012\n \u0007*\u0004\u0018\u00010\u00060\u00060\b0\u00050\u0003H\n\u00a2\u0006\u0002\b\t"}, d2 = {"<anonymous>", "", "<name for destructuring parameter 0>", "Lkotlin/Pair;", "Lcom/raltalor/purple/android/kiosk/purple/model/database/Issue;", "", "Lcom/raltalor/purple/android/app/bookmarks/Bookmark;", "kotlin.jvm.PlatformType", "", "test"})
final class EmptyBookmarksFilter implements Predicate<Pair<? extends Issue, ? extends List<Bookmark>>> {
    public static final EmptyBookmarksFilter INSTANCE = new EmptyBookmarksFilter();

    @Override
    public final boolean test(Pair<? extends Issue, ? extends List<Bookmark>> pair) {

        Intrinsics.checkParameterIsNotNull(pair, "<name for destructuring parameter 0>");

        return (((List) pair.getSecond()).isEmpty()) ? true : false;
    }
}
