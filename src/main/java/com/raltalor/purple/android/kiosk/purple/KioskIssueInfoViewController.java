package com.raltalor.purple.android.kiosk.purple;

import android.net.Uri;
import android.text.TextUtils;

import com.raltalor.purple.android.app.IssueDownloadState;
import com.raltalor.purple.android.app.IssueInstallState;
import com.raltalor.purple.android.app.TransitionType;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.purple.bundles.PackageBundlesKt;
import com.raltalor.purple.android.commons.connectivity.ConnectivityService;
import com.raltalor.purple.android.commons.network.RequestParamsBuilder;
import com.raltalor.purple.android.content.NotEnoughFreeSpaceException;
import com.raltalor.purple.android.kiosk.IssueCleanupManager;
import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.kiosk.IssueState;
import com.raltalor.purple.android.kiosk.IssueStateListener;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;
import com.raltalor.purple.android.kiosk.KioskService;
import com.raltalor.purple.android.kiosk.purple.model.catalog.BaseIssue;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Issue;
import com.raltalor.purple.android.kiosk.purple.model.catalog.PreviewIssue;

import java.text.DateFormat;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The logic of an issue cell ({@link IssueInfoView}): shows the issue's title, publication, date and cover, and follows
 * the issue's state with the control button (buy, download, open) and the download progress; acts on the cell's buttons.
 */
public class KioskIssueInfoViewController {

    private static final Logger LOG = LoggerFactory.getLogger(KioskIssueInfoViewController.class);

    private final IssueInfoView view;

    private final BaseIssue issue;

    private final IssueInfoView.DisplayMode displayMode;

    private final KioskLifecycleManager kioskContext;

    private final KioskConfiguration configuration;

    private final IssueContentManager issueContentManager;

    private final KioskService kioskService;

    private final ConnectivityService connectivityService;

    private final CompositeDisposable disposables = new CompositeDisposable();

    private IssueState state;

    /** A failed download shows the error dialog; the content manager tells the change once, whichever cell shows the issue now. */
    private final IssueStateListener downloadFailureListener = this::onIssueStateChanged;

    public KioskIssueInfoViewController(final IssueInfoView view, final BaseIssue issue, final IssueInfoView.DisplayMode displayMode,
                                        final boolean isTablet, final KioskLifecycleManager kioskContext, final KioskFragmentFactory fragmentFactory,
                                        final IssueCleanupManager issueCleanupManager, final KioskConfiguration configuration,
                                        final IssueContentManager issueContentManager, final KioskService kioskService,
                                        final RequestParamsBuilder requestParamsBuilder, final ConnectivityService connectivityService,
                                        final AutomaticIssueOpener automaticIssueOpener) {
        this.view = view;
        this.issue = issue;
        this.displayMode = displayMode;
        this.kioskContext = kioskContext;
        this.configuration = configuration;
        this.issueContentManager = issueContentManager;
        this.kioskService = kioskService;
        this.connectivityService = connectivityService;
    }

    public IssueInfoView.DisplayMode getDisplayMode() {
        return displayMode;
    }

    public void start() {
        final Issue fullIssue = fullIssue();
        final String publicationName = fullIssue != null && fullIssue.getPublication() != null
                ? fullIssue.getPublication().getDisplayName() : "";
        view.setIssueAndPublicationName(issue.getDisplayName(), publicationName != null ? publicationName : "");
        if (issue.getPublicationDate() != null) {
            view.setIssueDescription(DateFormat.getDateInstance().format(issue.getPublicationDate()));
        }
        if (TextUtils.isEmpty(issue.getThumbnailUrl())) {
            view.showFallbackThumbnail();
        } else {
            view.showThumbnail(Uri.parse(issue.getThumbnailUrl()));
        }
        view.hideProgress();
        view.hideRibbon();
        issueContentManager.addIssueStateListener(downloadFailureListener);
        disposables.add(issueContentManager.observeIssueState(issue)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showState, error -> LOG.warn("Could not observe the state of {}", issue.getIdentifier(), error)));
    }

    public void release() {
        issueContentManager.removeIssueStateListener(downloadFailureListener);
        disposables.clear();
    }

    public void onPause() {
    }

    public void onResume() {
    }

    private Issue fullIssue() {
        return issue instanceof PreviewIssue ? ((PreviewIssue) issue).getIssue() : issue instanceof Issue ? (Issue) issue : null;
    }

    private void onIssueStateChanged(final String contentId, final IssueState oldState, final IssueState newState) {
        if (contentId.equals(issue.getName2()) && newState.getDownloadState() == IssueDownloadState.FAILED
                && oldState.getDownloadState() != IssueDownloadState.FAILED) {
            view.showUnknownDownloadErrorDialog();
        }
    }

    private void showState(final IssueState issueState) {
        state = issueState;
        final boolean downloading = issueState.getDownloadState() == IssueDownloadState.DOWNLOADING
                || issueState.getDownloadState() == IssueDownloadState.QUEUED;
        if (downloading) {
            view.showProgress(issueState.getProgress());
            view.showPauseDownloadButton();
        } else if (issueState.getDownloadState() == IssueDownloadState.PAUSED) {
            view.showProgress(issueState.getProgress());
            view.showResumeDownloadButton();
        } else {
            view.hideProgress();
            view.hideDownloadControlButton();
        }
        if (issueState.isUpdateAvailable()) {
            view.showOutdatedRibbon();
        }
        view.showControlButton();
        if (issueState.getInstallState() == IssueInstallState.COMPLETELY_INSTALLED) {
            view.setControlButtonText(R.string.kiosk_issue_open);
            view.setControlButtonAvailableColors();
            view.showDeleteButton();
        } else {
            view.setControlButtonText(kioskService.isOwned(issue) ? R.string.download : R.string.kiosk_issue_buy);
            view.setControlButtonNormalColors();
            view.hideDeleteButton();
        }
        view.setControlButtonEnabled(!downloading);
    }

    public void onControlClick() {
        if (state != null && state.getInstallState() == IssueInstallState.COMPLETELY_INSTALLED && state.isUpdateAvailable() && fullIssue() != null) {
            view.showUpdateAvailableDialog(fullIssue());
        } else if (state != null && state.getInstallState() == IssueInstallState.COMPLETELY_INSTALLED) {
            kioskContext.openContent(issue.getIdentifier(), IssueUtils.createIssueArgs(issue, null), TransitionType.FADE);
        } else if (kioskService.isOwned(issue)) {
            // the download outlives the cell (the grid rebinds its cells when the catalog or a state changes)
            issueContentManager.downloadIssue(issue, true).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(() -> { }, this::onDownloadError);
        } else if (fullIssue() != null) {
            view.showAccessDeniedDialog(fullIssue(), PackageBundlesKt.purchaseOptionsAvailable(fullIssue(), configuration), true);
        }
    }

    /** The issue's package could not be registered or its download not started (e.g. its bundle is not on the server). */
    private void onDownloadError(final Throwable error) {
        LOG.warn("Could not download {}", issue.getIdentifier(), error);
        if (error instanceof NotEnoughFreeSpaceException) {
            view.showNotEnoughSpaceErrorDialog((NotEnoughFreeSpaceException) error);
        } else {
            view.showUnknownDownloadErrorDialog();
        }
    }

    public void onThumbnailClick() {
        if (displayMode != IssueInfoView.DisplayMode.PREVIEW && fullIssue() != null) {
            view.openIssuePreviewScreen(fullIssue());
        }
    }

    public void onSubscribeClick() {
        if (fullIssue() != null) {
            view.showAccessDeniedDialog(fullIssue(), true, false);
        }
    }

    public void onDeleteClick() {
        if (fullIssue() != null) {
            view.showConfirmDeleteIssueDialog(fullIssue());
        }
    }

    public void onPauseDownloadClick() {
        if (state != null && state.getDownloadState() == IssueDownloadState.PAUSED) {
            issueContentManager.downloadIssue(issue, true).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(() -> { }, this::onDownloadError);
        } else {
            issueContentManager.cancelDownload(issue, false)
                    .subscribe(() -> { }, error -> LOG.warn("Could not pause {}", issue.getIdentifier(), error));
        }
    }
}
