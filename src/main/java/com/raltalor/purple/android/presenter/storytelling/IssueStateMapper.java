/*
 * RxJava mapping function that pairs an issue captured at construction with the install state read
 * from each IssueState it receives, giving the pair shape that NeedsInstallFilter and
 * IssueExtractor take.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.app.IssueInstallState;
import com.raltalor.purple.android.kiosk.IssueState;
import com.raltalor.purple.android.kiosk.purple.model.catalog.BaseIssue;

import io.reactivex.functions.Function;
import kotlin.Pair;
import kotlin.TuplesKt;

final class IssueStateMapper implements Function<IssueState, Pair<BaseIssue, IssueInstallState>> {
    final BaseIssue $issue;

    IssueStateMapper(BaseIssue baseIssue) {
        this.$issue = baseIssue;
    }

    @Override
    public Pair<BaseIssue, IssueInstallState> apply(IssueState issueState) {
        return mapState(issueState);
    }

    public final Pair<BaseIssue, IssueInstallState> mapState(IssueState issueState) {
        // Only the install state is read from issueState; the first element of the pair is always
        // the captured issue.
        return TuplesKt.to(this.$issue, issueState.getInstallState());
    }
}
