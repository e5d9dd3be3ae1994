package com.raltalor.purple.android.kiosk;

import com.raltalor.purple.android.app.IssueDownloadState;
import com.raltalor.purple.android.app.IssueInstallState;

public final class IssueState {

    private final IssueInstallState installState;

    private final IssueDownloadState downloadState;

    private final int progress;

    private final boolean updateAvailable;

    public IssueState(IssueInstallState installState, IssueDownloadState downloadState, int progress, boolean updateAvailable) {
        this.installState = installState;
        this.downloadState = downloadState;
        this.progress = progress;
        this.updateAvailable = updateAvailable;
    }

    public IssueInstallState getInstallState() {
        return installState;
    }

    public IssueDownloadState getDownloadState() {
        return downloadState;
    }

    public int getProgress() {
        return progress;
    }

    public boolean isUpdateAvailable() {
        return updateAvailable;
    }
}
