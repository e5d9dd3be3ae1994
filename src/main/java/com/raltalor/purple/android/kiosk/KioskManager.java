package com.raltalor.purple.android.kiosk;

import com.raltalor.purple.android.kiosk.purple.model.catalog.BaseIssue;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Bundle2;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Issue;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

public interface KioskManager {
    enum ErrorType {
        RESPONSE_FAILED,
        NO_CONNECTION,
        OTHER
    }

    Single<Bundle2> loadKioskState();

    Observable<Bundle2> observeKioskState();

    Single<List<Issue>> getIssuesByIds(List<String> issueIds);

    Maybe<Issue> getIssueById(String issueId);

    Maybe<BaseIssue> getIssueInfoById(String issueId);

    Completable deleteIssue(BaseIssue baseIssue, boolean silent);

    Completable deleteIssue(BaseIssue baseIssue);

    void refresh();

    Completable clearCache();

    void addListener(KioskListener listener);

    void addListener(KioskListener listener, boolean onlyOnce);

    void removeListener(KioskListener listener);

    interface KioskListener {
        void onLoadStarted();
        void onLoadFinished();
        void onIssueLoaded(Bundle2 bundle, boolean successful);
        void onCancelled();
        void onError(ErrorType errorType, Exception exception, Bundle2 bundle, boolean isRefresh);
    }

    abstract class KioskListenerAdapter implements KioskListener {
        @Override
        public void onLoadStarted() {
            // default implementation ignored
        }
        @Override
        public void onLoadFinished() {
            // default implementation ignored
        }
        @Override
        public void onIssueLoaded(Bundle2 bundle, boolean isRefresh) {
            // default implementation ignored
        }
        @Override
        public void onCancelled() {
            // default implementation ignored
        }
        @Override
        public void onError(ErrorType errorType, Exception exception, Bundle2 bundle, boolean isRefresh) {
            // default implementation ignored
        }
    }
}
