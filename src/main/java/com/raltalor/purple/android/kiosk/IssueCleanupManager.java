package com.raltalor.purple.android.kiosk;

import androidx.fragment.app.DialogFragment;

import io.reactivex.Single;

public interface IssueCleanupManager {

    boolean isEnabled();

    void enableAutoDelete();

    void disableAutoDelete();

    void onIssueCleanupSettingChanged();

    int getIssueCount();

    Single<Boolean> checkCleanupNeeded();

    String getCleanupTarget();

    DialogFragment createCleanupDialog(String issueId);
}
