package com.raltalor.purple.android.kiosk;

import com.raltalor.purple.android.kiosk.purple.model.catalog.BaseIssue;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Bundle2;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Issue;

import io.reactivex.a_2;
import io.reactivex.k_2;
import io.reactivex.q;
import io.reactivex.z;

import java.util.List;

public interface KioskManager {
    enum ErrorType {
        RESPONSE_FAILED,
        NO_CONNECTION,
        OTHER
    }

    z<Bundle2> loadKioskState();

    q<Bundle2> observeKioskState();

    z<List<Issue>> getIssuesByIds(List<String> issueIds);

    k_2<Issue> getIssueById(String issueId);

    k_2<BaseIssue> getIssueInfoById(String issueId);

    a_2 downloadIssue(BaseIssue baseIssue, boolean forceRedownload);

    a_2 matches2(BaseIssue baseIssue);

    void refresh();

    a_2 clearCache();

    void addListener(KioskListener listener);

    void addListener(KioskListener listener, boolean onlyOnce);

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
