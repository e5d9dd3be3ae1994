package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.app.IssueInstallState;
import com.raltalor.purple.android.kiosk.IssueState;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Issue;

import io.reactivex.functions.Predicate;

import kotlin.Metadata;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

@Metadata(mv = {1, 1, 16}, d1 = {"\0\u0016\n\0\n\u0002\u0010\u000b\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\u0010\0\u001a\u00020\u00012\u0012\u0010\u0002\u001a\u000e\u0012\u0004\u0012\u00020\u0004\u0012\u0004\u0012\u00020\u00050\u0003H\n\u00a2\u0006\u0002\b\u0006"}, d2 = {"<anonymous>", "", "<name for destructuring parameter 0>", "Lkotlin/Pair;", "Lcom/raltalor/purple/android/kiosk/purple/model/database/Issue;", "Lcom/raltalor/purple/android/kiosk/IssueState;", "test"})
final class IssueCompletelyInstalledFilter implements Predicate<Pair<? extends Issue, IssueState>> {
    public static final IssueCompletelyInstalledFilter INSTANCE = new IssueCompletelyInstalledFilter();

    @Override
    public final boolean test(Pair<? extends Issue, IssueState> pair) {

        Intrinsics.checkParameterIsNotNull(pair, "<name for destructuring parameter 0>");

        return ((pair.getSecond()).getInstallState() == IssueInstallState.COMPLETELY_INSTALLED) ? true : false;
    }
}
