/*
 * RxJava predicate that passes an issue and state pair only when its install state is
 * NOT_INSTALLED or TEMPORARILY_UNAVAILABLE.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.app.IssueInstallState;
import com.raltalor.purple.android.kiosk.purple.model.catalog.BaseIssue;

import io.reactivex.functions.Predicate;
import kotlin.Pair;

final class NeedsInstallFilter implements Predicate<Pair<BaseIssue, IssueInstallState>> {
    public static final NeedsInstallFilter INSTANCE = new NeedsInstallFilter();

    NeedsInstallFilter() {
    }

    @Override
    public final boolean test(Pair<BaseIssue, IssueInstallState> issueAndState) {
        BaseIssue baseIssue = issueAndState.component1();
        IssueInstallState issueInstallState = issueAndState.component2();
        // The checks compare by identity, so every other state, including null, gives false rather
        // than an exception.
        if (issueInstallState == IssueInstallState.NOT_INSTALLED) {
            return true;
        }
        return issueInstallState == IssueInstallState.TEMPORARILY_UNAVAILABLE;
    }
}
