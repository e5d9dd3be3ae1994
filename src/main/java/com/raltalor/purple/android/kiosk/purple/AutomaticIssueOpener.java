/*
 * Waits until the issue with a given id is completely installed, then hands the kiosk an
 * issue-open action URL on the main thread. openIssueWhenAvailable first disposes any earlier
 * wait, so at most one open is pending at a time, and it keeps the new subscription in pending.
 * cancelPendingIssueOpen disposes that subscription, and it also runs for every Destroyed event of
 * the app lifecycle. The issue lookup and the watching of its state run on the io scheduler, and
 * failures go to OpenIssueFailureReporter.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.net.Uri;

import com.raltalor.purple.android.app.ActionUrl;
import com.raltalor.purple.android.app.IssueInstallState;
import com.raltalor.purple.android.app.lifecycle.AppLifecycleEvent;
import com.raltalor.purple.android.app.lifecycle.AppLifecycleService;
import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.kiosk.KioskNavigator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.schedulers.Schedulers;

import mu.KLogger;
import mu.KLogging;

/**
 * Opens an issue once it is installed (the issue a user asked to read while it was downloading), through the kiosk's
 * issue-open link and its access check; a pending open is dropped when the app goes to the background.
 */
public final class AutomaticIssueOpener {

    public static final Companion Companion = new Companion();

    private final IssueContentManager issueContentManager;
    private final KioskSyncManager kioskSyncManager;
    private final PurpleKioskContext purpleKioskContext;
    private final KioskNavigator kioskNavigator;
    /**
     * Starts as an already disposed Disposable, so cancelling before the first request is a no-op
     * and needs no null check.
     */
    private Disposable pending = Disposables.disposed();

    public AutomaticIssueOpener(IssueContentManager issueContentManager, KioskSyncManager kioskSyncManager, PurpleKioskContext purpleKioskContext,
            KioskNavigator kioskNavigator, AppLifecycleService appLifecycleService) {
        this.issueContentManager = issueContentManager;
        this.kioskSyncManager = kioskSyncManager;
        this.purpleKioskContext = purpleKioskContext;
        this.kioskNavigator = kioskNavigator;
        // Only Destroyed events get past the filter, and each one drops the pending open; errors
        // of the lifecycle stream go to LifecycleErrorReporter.
        appLifecycleService.getLifecycleEvents()
                .filter(event -> event instanceof AppLifecycleEvent.Destroyed)
                .subscribe(event -> cancelPendingIssueOpen(), LifecycleErrorReporter.INSTANCE::invoke);
    }

    public void openIssueWhenAvailable(String issueId) {
        // Disposing first means a second call, even for another issue, replaces the first wait
        // instead of opening both issues.
        cancelPendingIssueOpen();
        pending = kioskSyncManager.getIssueInfoById(issueId)
                .flatMapSingle(issue -> issueContentManager.observeIssueState(issue)
                        .filter(state -> state.getInstallState() == IssueInstallState.COMPLETELY_INSTALLED)
                        .firstOrError())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(state -> purpleKioskContext.handleActionUrl(new ActionUrl(Uri.parse("purple://kiosk/issue/" + Uri.encode(issueId) + "/open"))),
                        OpenIssueFailureReporter.INSTANCE::invoke);
    }

    public void cancelPendingIssueOpen() {
        // Disposing an already finished or disposed subscription does nothing, so this is safe to
        // call repeatedly.
        pending.dispose();
    }

    public static final class Companion extends KLogging {
        private Companion() {
        }

        public KLogger logger() {
            return getLogger();
        }
    }
}
