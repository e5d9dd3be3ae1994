package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.kiosk.IssueState;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Issue;

import io.reactivex.functions.Function;

import kotlin.Metadata;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

@Metadata(mv = {1, 1, 16}, d1 = {"\0\u0012\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\u0010\0\u001a\u00020\u00012\u0012\u0010\u0002\u001a\u000e\u0012\u0004\u0012\u00020\u0001\u0012\u0004\u0012\u00020\u00040\u0003H\n\u00a2\u0006\u0002\b\u0005"}, d2 = {"<anonymous>", "Lcom/raltalor/purple/android/kiosk/purple/model/database/Issue;", "it", "Lkotlin/Pair;", "Lcom/raltalor/purple/android/kiosk/IssueState;", "apply"})
final class IssueFromPairMapper implements Function<Pair<? extends Issue, IssueState>, Issue> {
    public static final IssueFromPairMapper INSTANCE = new IssueFromPairMapper();

    @Override
    public final Issue apply(Pair<? extends Issue, IssueState> pair) {

        Intrinsics.checkParameterIsNotNull(pair, "it");
        return (Issue) pair.getFirst();
    }
}
