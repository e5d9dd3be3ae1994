package com.raltalor.purple.android.kiosk.purple;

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
import com.raltalor.purple.android.kiosk.KioskNavigator;
import com.raltalor.purple.android.kiosk.KioskService;
import com.raltalor.purple.android.kiosk.purple.billing.FailureReason;
import com.raltalor.purple.android.kiosk.purple.model.catalog.BaseIssue;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Issue;
import com.raltalor.purple.android.kiosk.purple.model.catalog.PreviewIssue;
import com.raltalor.purple.android.kiosk.purple.tracking.event.IssueOpenedEvent;

import java.io.FileNotFoundException;
import java.text.DateFormat;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.schedulers.Schedulers;

import mu.KLogging;

/**
 * The logic of an issue cell ({@link IssueInfoView}): shows the issue's title, publication, date and cover, and follows
 * the issue's state with the control button (buy, download, open) and the download progress; acts on the cell's buttons.
 * While its activity is resumed it follows the connectivity: an issue that is not installed can be downloaded or bought
 * only online.
 */
public class KioskIssueInfoViewController {

    public static final Companion Companion = new Companion();

    private final IssueInfoView view;

    private final BaseIssue issue;

    private final IssueInfoView.DisplayMode displayMode;

    private final boolean isTablet;

    private final KioskLifecycleManager kioskContext;

    private final KioskFragmentFactory fragmentFactory;

    private final IssueCleanupManager issueCleanupManager;

    private final KioskConfiguration configuration;

    private final IssueContentManager issueContentManager;

    private final KioskService kioskService;

    private final RequestParamsBuilder requestParamsBuilder;

    private final ConnectivityService connectivityService;

    private final AutomaticIssueOpener automaticIssueOpener;

    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Starts disposed, so the dispose in the first followConnectivity call does nothing.
     */
    private Disposable connectivityChanges = Disposables.disposed();

    /**
     * Null until the first issue state arrives. Until then, connectivity changes and resume don't
     * redraw, and the pause button always cancels.
     */
    private IssueState state;

    /** A failed download shows the error dialog; the content manager tells the change once, whichever cell shows the issue now. */
    private final IssueStateListener downloadFailureListener = this::onIssueStateChanged;

    /** The store purchase this cell started failed: without the store, the billing-unavailable dialog. */
    private final KioskService.Listener purchaseListener = new KioskService.Listener() {
        @Override
        public void onPurchaseFailed(final String productId, final FailureReason reason) {
            // Reacts only to this cell's product and only when billing is unavailable. Other
            // failures are ignored here.
            if (productId.equals(issue.getProductId()) && reason == FailureReason.BILLING_UNAVAILABLE) {
                view.showBillingUnavailableDialog();
            }
        }
    };

    public KioskIssueInfoViewController(final IssueInfoView view, final BaseIssue issue, final IssueInfoView.DisplayMode displayMode,
                                        final boolean isTablet, final KioskLifecycleManager kioskContext, final KioskFragmentFactory fragmentFactory,
                                        final IssueCleanupManager issueCleanupManager, final KioskConfiguration configuration,
                                        final IssueContentManager issueContentManager, final KioskService kioskService,
                                        final RequestParamsBuilder requestParamsBuilder, final ConnectivityService connectivityService,
                                        final AutomaticIssueOpener automaticIssueOpener) {
        this.view = view;
        this.issue = issue;
        this.displayMode = displayMode;
        this.isTablet = isTablet;
        this.kioskContext = kioskContext;
        this.fragmentFactory = fragmentFactory;
        this.issueCleanupManager = issueCleanupManager;
        this.configuration = configuration;
        this.issueContentManager = issueContentManager;
        this.kioskService = kioskService;
        this.requestParamsBuilder = requestParamsBuilder;
        this.connectivityService = connectivityService;
        this.automaticIssueOpener = automaticIssueOpener;
    }

    public IssueInfoView.DisplayMode getDisplayMode() {
        return displayMode;
    }

    public void start() {
        final Issue fullIssue = fullIssue();
        // An empty name is used when there is no full issue, no publication, or a null display
        // name.
        final String publicationName = fullIssue != null && fullIssue.getPublication() != null
                ? fullIssue.getPublication().getDisplayName() : "";
        view.setIssueAndPublicationName(issue.getDisplayName(), publicationName != null ? publicationName : "");
        if (issue.getPublicationDate() != null) {
            // the publication date, in full on tablets
            disposables.add(Single.fromCallable(() -> DateFormat.getDateInstance(isTablet ? DateFormat.LONG : DateFormat.MEDIUM).format(issue.getPublicationDate()))
                    .subscribe(view::setIssueDescription, DescriptionErrorLogger.INSTANCE::invoke));
        }
        if (TextUtils.isEmpty(issue.getThumbnailUrl())) {
            view.showFallbackThumbnail();
        } else {
            // The thumbnail URL goes through requestParamsBuilder before it is loaded.
            view.showThumbnail(requestParamsBuilder.builderFor(issue.getThumbnailUrl()).build());
        }
        // Resets the progress and ribbon before the first state arrives.
        view.hideProgress();
        view.hideRibbon();
        // Removed in release. start and release must come in pairs, or one failure shows the
        // dialog more than once.
        issueContentManager.addIssueStateListener(downloadFailureListener);
        disposables.add(issueContentManager.observeIssueState(issue)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showState, IssueUpdateErrorLogger.INSTANCE::invoke));
        followConnectivity();
    }

    /**
     * purchaseListener is only added when a purchase starts, but it is removed here in any case.
     */
    public void release() {
        issueContentManager.removeIssueStateListener(downloadFailureListener);
        kioskService.removeListener(purchaseListener);
        // clear, not dispose, so the same CompositeDisposable can take subscriptions again after
        // another start.
        disposables.clear();
        connectivityChanges.dispose();
    }

    /** The cell's activity paused: the cell stops following the connectivity. */
    public void onPause() {
        connectivityChanges.dispose();
    }

    /** The cell's activity resumed: the cell shows the connectivity of now and follows its changes. */
    public void onResume() {
        // Redraws the last state, since the connectivity may have changed while the activity was
        // paused.
        if (state != null) {
            showState(state);
        }
        followConnectivity();
    }

    private void followConnectivity() {
        // Disposes the previous subscription first, so start followed by onResume leaves only one
        // listener.
        connectivityChanges.dispose();
        connectivityChanges = Observable.<Events>create(emitter -> {
            final ConnectivityChangeListener listener = new ConnectivityChangeListener(emitter);
            connectivityService.addListener(listener);
            emitter.setCancellable(() -> connectivityService.removeListener(listener));
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(this::onEvent, ThrowableLogger.INSTANCE::invoke);
    }

    private void onEvent(final Events event) {
        // Events that come before the first state are ignored.
        if (event instanceof Events.ConnectivityChanged && state != null) {
            showState(state);
        }
    }

    /** Whether the issue is for sale to the user: in the preview, the full issue the preview belongs to. */
    private boolean isForSale() {
        final Issue fullIssue = fullIssue();
        // In the preview, ownership is checked on the full issue; without one, on the issue
        // itself.
        return !kioskService.isOwned(displayMode == IssueInfoView.DisplayMode.PREVIEW && fullIssue != null ? fullIssue : issue);
    }

    /** Installed and offered to read: the preview's own package aside, while the full issue is for sale. */
    private boolean isInstalled() {
        // Only COMPLETELY_INSTALLED counts, so partly installed issues count as not installed.
        return state != null && state.getInstallState() == IssueInstallState.COMPLETELY_INSTALLED
                && !(displayMode == IssueInfoView.DisplayMode.PREVIEW && isForSale());
    }

    private Issue fullIssue() {
        // A PreviewIssue gives its issue, an Issue gives itself, and any other BaseIssue gives
        // null.
        return issue instanceof PreviewIssue ? ((PreviewIssue) issue).getIssue() : issue instanceof Issue ? (Issue) issue : null;
    }

    private void onIssueStateChanged(final String contentId, final IssueState oldState, final IssueState newState) {
        // Only the change into FAILED shows the dialog, not repeated FAILED updates.
        if (contentId.equals(issue.getContentId()) && newState.getDownloadState() == IssueDownloadState.FAILED
                && oldState.getDownloadState() != IssueDownloadState.FAILED) {
            view.showUnknownDownloadErrorDialog();
        }
    }

    private void showState(final IssueState issueState) {
        state = issueState;
        // QUEUED counts as downloading: it shows progress and the pause button, and disables the
        // control button.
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
        final boolean installed = isInstalled();
        final boolean forSale = isForSale();
        final boolean comingSoon = issue.isComingSoon() && !installed;
        // The update ribbon wins over the coming-soon ribbon.
        if (issueState.isUpdateAvailable()) {
            view.showOutdatedRibbon();
        } else if (comingSoon) {
            view.showComingSoonRibbon();
        } else {
            view.hideRibbon();
        }
        // a coming-soon issue offers nothing yet; the purchase screen of subscriptions (hidePurchaseButton) offers no single purchase
        if (comingSoon || (!installed && forSale && displayMode == IssueInfoView.DisplayMode.PURCHASE_SUBSCRIPTION)) {
            view.hideControlButton();
        } else {
            view.showControlButton();
        }
        // the publication's subscriptions, as its purchase screen lists them
        final Issue fullIssue = fullIssue();
        if (!installed && forSale && !comingSoon && fullIssue != null && fullIssue.getPublication() != null
                && !fullIssue.getPublication().getSubscriptions().isEmpty()) {
            view.showIssueSubscribeButton();
        } else {
            view.hideIssueSubscribeButton();
        }
        if (installed) {
            view.setControlButtonText(R.string.kiosk_issue_open);
            view.setControlButtonAvailableColors();
            view.showDeleteButton();
        } else {
            view.setControlButtonText(forSale ? R.string.kiosk_issue_buy : R.string.download);
            view.setControlButtonNormalColors();
            view.hideDeleteButton();
        }
        // Disabled while downloading. Otherwise, offline, only an installed issue can be opened; a
        // not-installed issue is disabled until the device is online.
        view.setControlButtonEnabled(!downloading && (installed || connectivityService.isConnected()));
    }

    public void onControlClick() {
        // Checked in this order: update dialog, open, download if owned, preview to purchase
        // screen, store purchase, access-denied dialog.
        if (isInstalled() && state.isUpdateAvailable() && fullIssue() != null) {
            view.showUpdateAvailableDialog(fullIssue());
        } else if (isInstalled()) {
            // The open is tracked only when openContent returns true and a navigator exists.
            if (kioskContext.openContent(issue.getIdentifier(), IssueUtils.createIssueArgs(issue, null), TransitionType.FADE)) {
                final KioskNavigator kioskNavigator = kioskContext.getKioskProvider();
                if (kioskNavigator != null) {
                    kioskNavigator.trackEvent(new IssueOpenedEvent(issue));
                }
            }
        } else if (!isForSale()) {
            // the download and the cleanup prompt outlive the cell (the grid rebinds its cells when the catalog or a state changes)
            issueContentManager.downloadIssue(issue, true).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(() -> { }, this::onDownloadError);
            // The check runs on the io scheduler and the result is handled on the main thread.
            issueCleanupManager.checkCleanupNeeded()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onCleanupChecked, ErrorReporter.INSTANCE::invoke);
        } else if (displayMode == IssueInfoView.DisplayMode.PREVIEW) {
            view.closePreviewAndGoToPurchaseScreenForIssue(fullIssue() != null ? fullIssue() : issue);
        } else if (displayMode == IssueInfoView.DisplayMode.PURCHASE && !TextUtils.isEmpty(issue.getProductId())) {
            // the issue's own product, bought in the store
            kioskService.addListener(purchaseListener);
            view.startPurchase(issue.getProductId());
        } else if (fullIssue() != null) {
            // the dialog's purchase opens the issue's purchase screen with all its payment options
            view.showAccessDeniedDialog(fullIssue(), PackageBundlesKt.purchaseOptionsAvailable(fullIssue(), configuration), false);
        }
    }

    /** The issue count for the auto-cleanup is reached and the user has not chosen yet: asked, the issue opens once installed. */
    private void onCleanupChecked(final boolean cleanupNeeded) {
        if (cleanupNeeded) {
            view.showIssueCleanupDialog(fullIssue());
        }
    }

    /** The issue's package could not be registered or its download not started (e.g. its bundle is not on the server). */
    private void onDownloadError(final Throwable error) {
        ThrowableLogger.INSTANCE.invoke(error);
        if (error instanceof NotEnoughFreeSpaceException) {
            view.showNotEnoughSpaceErrorDialog((NotEnoughFreeSpaceException) error);
        } else if (error instanceof FileNotFoundException) {
            // the issue's package is not on the server (HTTP 404): the catalog is outdated, the dialog offers to update it
            view.showPackageNotFoundErrorDialog();
        } else {
            view.showUnknownDownloadErrorDialog();
        }
    }

    public void onThumbnailClick() {
        // No preview is opened from the preview itself.
        if (displayMode != IssueInfoView.DisplayMode.PREVIEW && fullIssue() != null) {
            view.openIssuePreviewScreen(fullIssue());
        }
    }

    /** Opens the issue's purchase screen (its subscriptions and other payment options). */
    public void onSubscribeClick() {
        // Passes the content id, which the factory turns into the issue id of the purchase screen.
        kioskContext.openFragment(fragmentFactory.createPublicationFragmentWithOption(issue.getContentId(), false));
    }

    public void onDeleteClick() {
        // Only issues with a full issue can be deleted.
        if (fullIssue() != null) {
            view.showConfirmDeleteIssueDialog(fullIssue());
        }
    }

    public void onPauseDownloadClick() {
        // The same button pauses and resumes. A PAUSED state restarts the download; any other
        // state, or no state yet, cancels it.
        if (state != null && state.getDownloadState() == IssueDownloadState.PAUSED) {
            issueContentManager.downloadIssue(issue, true).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(() -> { }, this::onDownloadError);
        } else {
            // a paused issue is no longer opened once installed
            automaticIssueOpener.cancelPendingIssueOpen();
            issueContentManager.cancelDownload(issue, false)
                    .subscribe(() -> { }, ThrowableLogger.INSTANCE::invoke);
        }
    }

    /** What the cell follows besides the issue's state. */
    public abstract static class Events {

        /**
         * The private constructor keeps the events to the nested classes.
         */
        private Events() {
        }

        /** The device went online or offline. */
        public static final class ConnectivityChanged extends Events {

            public static final ConnectivityChanged INSTANCE = new ConnectivityChanged();

            private ConnectivityChanged() {
            }
        }
    }

    /**
     * Gives the class its logger through KLogging.
     */
    public static final class Companion extends KLogging {

        private Companion() {
        }
    }
}
