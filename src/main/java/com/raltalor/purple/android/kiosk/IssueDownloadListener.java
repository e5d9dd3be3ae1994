package com.raltalor.purple.android.kiosk;

public interface IssueDownloadListener {
    void onIssueDownloadFailed(String contentId, Throwable throwable);
}
