package com.raltalor.purple.android.kiosk;

public interface IssueStateListener {

    void onIssueStateChanged(String contentId, IssueState oldState, IssueState newState);
}
