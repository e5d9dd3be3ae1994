/*
 * Drives the screen that opens one channel article, publishing each step as a ViewState and the
 * download progress on two BehaviorSubjects that replay their latest value to each new subscriber.
 * Construction starts the flow: the issue is loaded, then open checks ownership and the first
 * reported issue state, and either shows the content, asks about a new version or starts a
 * download. The fragment answers a new-version prompt through acceptNewVersion or
 * declineNewVersion, and a failed download through retryDownload; these lead back into download or
 * showContent. All subscriptions go into one CompositeDisposable, which onCleared clears.
 */
package com.raltalor.purple.android.presenter.storytelling.channels;

import com.raltalor.purple.android.app.IssueDownloadState;
import com.raltalor.purple.android.app.IssueInstallState;
import com.raltalor.purple.android.commons.bundle.ContentBundle;
import com.raltalor.purple.android.commons.connectivity.ConnectivityService;
import com.raltalor.purple.android.commons.view.webview.ContentBundleLoader;
import com.raltalor.purple.android.content.DownloadException;
import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.kiosk.IssueState;
import com.raltalor.purple.android.kiosk.KioskManager;
import com.raltalor.purple.android.kiosk.KioskService;
import com.raltalor.purple.android.kiosk.purple.model.catalog.BaseIssue;
import com.raltalor.purple.android.presenter.storytelling.BaseContentLoaderViewModel;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.BehaviorSubject;

import java.io.IOException;

/**
 * Opens a channel article in the reader: an article not owned is a paid-article error; an installed one is shown (after
 * asking when a new version is available); another is downloaded first, with its progress, and a failed download is
 * a download error the user can retry.
 */
public class ChannelArticleContentLoaderFragmentViewModel extends BaseContentLoaderViewModel {

    private final IssueContentManager issueContentManager;
    private final KioskService kioskService;
    /**
     * Starts at Loading, so a subscriber sees a state before the issue has been loaded.
     */
    private final BehaviorSubject<ViewState> viewState = BehaviorSubject.createDefault(ViewState.Loading.INSTANCE);
    /**
     * Starts indeterminate at 0; download replaces it for every issue state it observes.
     */
    private final BehaviorSubject<DownloadProgressUpdate> downloadProgress = BehaviorSubject.createDefault(new DownloadProgressUpdate(false, 0));
    private final CompositeDisposable disposables = new CompositeDisposable();

    public ChannelArticleContentLoaderFragmentViewModel(KioskManager kioskManager, ContentBundleLoader contentBundleLoader,
                                                        IssueContentManager issueContentManager, KioskService kioskService,
                                                        ConnectivityService connectivityService, String issueId) {
        super(kioskManager, contentBundleLoader, issueId);
        this.issueContentManager = issueContentManager;
        this.kioskService = kioskService;
        // Runs in the constructor, so loading begins as soon as the view model exists; a failure
        // to load the issue becomes Failed.
        disposables.add(loadIssue().subscribe(this::open, error -> viewState.onNext(new ViewState.Failed(error))));
    }

    public Observable<ViewState> getViewState() {
        return viewState;
    }

    public Flowable<DownloadProgressUpdate> getDownloadProgress() {
        // LATEST keeps only the newest update when the consumer is slow, so older progress values
        // are dropped rather than queued.
        return downloadProgress.toFlowable(BackpressureStrategy.LATEST);
    }

    public void onNewVersionDialogShown(BaseIssue issue) {
        // Replaces NewVersionAvailable as the value the subject replays, so a subscriber arriving
        // later, such as a recreated fragment, receives NewVersionConfirmed instead of the prompt
        // state.
        viewState.onNext(new ViewState.NewVersionConfirmed(issue));
    }

    public void acceptNewVersion(BaseIssue issue) {
        download(issue);
    }

    /**
     * Shows the version already installed, without downloading.
     */
    public void declineNewVersion(BaseIssue issue) {
        showContent(issue);
    }

    /**
     * Starts a new download subscription; the earlier one has already ended, since firstOrError
     * terminates on the first finished state or on an error.
     */
    public void retryDownload(BaseIssue issue) {
        download(issue);
    }

    @Override
    protected void onCleared() {
        // Disposes every subscription, including a running download, so no state or progress is
        // pushed after the view model is cleared.
        disposables.clear();
    }

    private void open(BaseIssue issue) {
        // An article not owned stops here, before any issue state is read.
        if (!kioskService.isOwned(issue)) {
            viewState.onNext(new ViewState.PaidArticleError(issue));
            return;
        }
        // Only the first emitted state is judged; if the stream completes without one,
        // firstOrError fails and the result is UnknownError.
        disposables.add(issueContentManager.observeIssueState(issue).firstOrError().subscribe(state -> {
            // Example: a partly installed issue is downloaded, a completely installed one with an
            // update pending prompts for the new version, and a completely installed current one
            // is shown.
            if (state.getInstallState() != IssueInstallState.COMPLETELY_INSTALLED) {
                download(issue);
            } else if (state.isUpdateAvailable()) {
                viewState.onNext(new ViewState.NewVersionAvailable(issue));
            } else {
                showContent(issue);
            }
        }, error -> viewState.onNext(new ViewState.UnknownError(error))));
    }

    private void download(BaseIssue issue) {
        // Preparing is set first, so it is the replayed state until the download finishes.
        viewState.onNext(new ViewState.Preparing(issue));
        // andThen subscribes to the issue states only after the Completable from downloadIssue
        // completes; an error from downloadIssue skips the states and goes straight to the error
        // handler.
        disposables.add(issueContentManager.downloadIssue(issue, true)
                .andThen(issueContentManager.observeIssueState(issue))
                .filter(state -> {
                    // Every state, including ones the filter drops, updates the progress:
                    // DOWNLOADING at 40 gives a determinate 40, while any other download state
                    // gives an indeterminate update carrying its progress value.
                    downloadProgress.onNext(new DownloadProgressUpdate(state.getDownloadState() == IssueDownloadState.DOWNLOADING, state.getProgress()));
                    // Passes only a finished state, either fully installed without a pending
                    // update or a failed download; firstOrError then ends the wait at the first
                    // such state.
                    return isDownloaded(state) || state.getDownloadState() == IssueDownloadState.FAILED;
                })
                .firstOrError()
                .subscribe(state -> {
                    // Either way the DownloadError throwable is a DownloadException: a FAILED
                    // state gets a new one below, and a stream error is wrapped unless it already
                    // is one.
                    if (isDownloaded(state)) {
                        showContent(issue);
                    } else {
                        // A FAILED state carries no exception, so one is built from the content
                        // id.
                        viewState.onNext(new ViewState.DownloadError(issue, new DownloadException(new IOException("Download of " + issue.getContentId() + " failed"))));
                    }
                }, error -> viewState.onNext(new ViewState.DownloadError(issue, error instanceof DownloadException ? error : new DownloadException(error)))));
    }

    private static boolean isDownloaded(IssueState state) {
        // Installed is not enough: an installed issue with an update still available counts as not
        // downloaded, so the wait continues while the update is fetched.
        return state.getInstallState() == IssueInstallState.COMPLETELY_INSTALLED && !state.isUpdateAvailable();
    }

    private void showContent(BaseIssue issue) {
        // The bundle is loaded by the issue's content id; success yields ContentReady with that
        // bundle, and any error yields Failed.
        disposables.add(loadContentBundle(issueContentManager.getIssueContent(issue.getContentId()))
                .subscribe(bundle -> viewState.onNext(new ViewState.ContentReady(issue, bundle)),
                        error -> viewState.onNext(new ViewState.Failed(error))));
    }

    /** The download's progress in percent, or indeterminate while it is not downloading. */
    public static final class DownloadProgressUpdate {

        private final boolean determinate;
        private final int progress;

        DownloadProgressUpdate(boolean determinate, int progress) {
            this.determinate = determinate;
            this.progress = progress;
        }

        public boolean isDeterminate() {
            return determinate;
        }

        public int getProgress() {
            return progress;
        }
    }

    /** What the loader shows. */
    public abstract static class ViewState {

        public static final class Loading extends ViewState {
            /**
             * Shared single instance; Loading carries no data.
             */
            public static final Loading INSTANCE = new Loading();
        }

        /**
         * Common base of the states that name the issue they concern.
         */
        abstract static class OfIssue extends ViewState {

            private final BaseIssue issue;

            OfIssue(BaseIssue issue) {
                this.issue = issue;
            }

            public BaseIssue getIssue() {
                return issue;
            }
        }

        public static final class Preparing extends OfIssue {
            Preparing(BaseIssue issue) {
                super(issue);
            }
        }

        public static final class NewVersionAvailable extends OfIssue {
            NewVersionAvailable(BaseIssue issue) {
                super(issue);
            }
        }

        public static final class NewVersionConfirmed extends OfIssue {
            NewVersionConfirmed(BaseIssue issue) {
                super(issue);
            }
        }

        public static final class PaidArticleError extends OfIssue {
            PaidArticleError(BaseIssue issue) {
                super(issue);
            }
        }

        public static final class ContentReady extends OfIssue {

            private final ContentBundle contentBundle;

            ContentReady(BaseIssue issue, ContentBundle contentBundle) {
                super(issue);
                this.contentBundle = contentBundle;
            }

            public ContentBundle getContentBundle() {
                return contentBundle;
            }
        }

        public static final class DownloadError extends OfIssue {

            private final Throwable throwable;

            DownloadError(BaseIssue issue, Throwable throwable) {
                super(issue);
                this.throwable = throwable;
            }

            public Throwable getThrowable() {
                return throwable;
            }
        }

        /**
         * Not final, so UnknownError is also a Failed and code checking for Failed receives both.
         */
        public static class Failed extends ViewState {

            private final Throwable throwable;

            Failed(Throwable throwable) {
                this.throwable = throwable;
            }

            public Throwable getThrowable() {
                return throwable;
            }
        }

        /**
         * Emitted when the first issue state can't be read in open.
         */
        public static final class UnknownError extends Failed {
            UnknownError(Throwable throwable) {
                super(throwable);
            }
        }
    }
}
