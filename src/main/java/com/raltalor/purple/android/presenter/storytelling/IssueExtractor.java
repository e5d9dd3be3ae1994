/*
 * RxJava mapping function that drops the install state from an issue and state pair and passes on
 * only the issue, through one shared stateless instance.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.app.IssueInstallState;
import com.raltalor.purple.android.kiosk.purple.model.catalog.BaseIssue;

import io.reactivex.functions.Function;
import kotlin.Pair;

final class IssueExtractor implements Function<Pair<BaseIssue, IssueInstallState>, BaseIssue> {
    public static final IssueExtractor INSTANCE = new IssueExtractor();

    IssueExtractor() {
    }

    @Override
    public BaseIssue apply(Pair<BaseIssue, IssueInstallState> issueAndState) {
        return getIssue(issueAndState);
    }

    /**
     * The wildcard parameter accepts pairs of any BaseIssue and IssueInstallState subtypes; apply
     * just delegates here.
     */
    public final BaseIssue getIssue(Pair<? extends BaseIssue, ? extends IssueInstallState> issueAndState) {
        return issueAndState.getFirst();
    }
}
