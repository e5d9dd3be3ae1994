package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.BaseViewModel;
import com.raltalor.purple.android.app.a.IssueStore;
import com.raltalor.purple.android.kiosk.KioskManager;
import com.raltalor.purple.android.kiosk.purple.model.catalog.BaseIssue;
import com.raltalor.purple.android.presenter.PresenterFacade;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The issue shown by a pager.
 */
public class IssuePagerFragmentViewModel extends BaseViewModel {

    private final IssueDataSource issueDataSource;

    private final KioskManager kioskManager;

    public IssuePagerFragmentViewModel(IssueDataSource issueDataSource, PresenterFacade presenterFacade, PresenterMode presenterMode, KioskManager kioskManager, IssueStore issueStore) {
        this.issueDataSource = issueDataSource;
        this.kioskManager = kioskManager;
    }

    public Single<BaseIssue> loadIssue() {
        return kioskManager.getIssueInfoById(issueDataSource.getIssueId()).toSingle()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
