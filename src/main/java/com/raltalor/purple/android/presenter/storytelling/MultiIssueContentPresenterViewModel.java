package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.BaseViewModel;
import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.kiosk.KioskManager;
import com.raltalor.purple.android.kiosk.purple.model.ContentIdUtil;
import com.raltalor.purple.android.kiosk.purple.model.catalog.BaseIssue;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * The contents the reader was opened with: their issues, in order, and the one to show first.
 */
public class MultiIssueContentPresenterViewModel extends BaseViewModel {

    private final KioskManager kioskManager;

    private final IssueContentManager issueContentManager;

    private final List<String> contentIds;

    private final String initialContentId;

    public MultiIssueContentPresenterViewModel(KioskManager kioskManager, IssueContentManager issueContentManager, List<String> contentIds, String initialContentId) {
        this.kioskManager = kioskManager;
        this.issueContentManager = issueContentManager;
        this.contentIds = contentIds;
        this.initialContentId = initialContentId;
    }

    /**
     * Loads the issues of the content ids; content ids without a known issue are left out.
     */
    public Single<List<BaseIssue>> loadIssues() {
        // concatMapMaybe keeps the order of the content ids and drops those whose lookup completes
        // empty. The list can be shorter than the ids, or empty.
        return Observable.fromIterable(contentIds)
                .concatMapMaybe(contentId -> kioskManager.getIssueInfoById(ContentIdUtil.getIssueIdFromContentId(contentId)))
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns the position of the content to show first in the given issues.
     */
    public int getInitialPosition(List<BaseIssue> issues) {
        // Positions are matched by issue id, so the first issue matching wins. When nothing
        // matches, the pager starts at position 0.
        for (int i = 0; i < issues.size(); i++) {
            if (ContentIdUtil.getIssueIdFromContentId(initialContentId).equals(issues.get(i).getIdentifier())) {
                return i;
            }
        }
        return 0;
    }
}
