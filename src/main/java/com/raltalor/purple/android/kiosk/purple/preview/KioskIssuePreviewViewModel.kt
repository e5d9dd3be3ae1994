/*
 * Turns an issue id into a stream of preview screen states. The issue is looked up once through
 * the sync manager. Each install state change of the issue, or of its preview while the issue is
 * not installed, is then mapped to a PreviewState. When the content is complete, its table of
 * contents is loaded first. The stream is shared and replays the latest state to new subscribers.
 */
package com.raltalor.purple.android.kiosk.purple.preview

import androidx.lifecycle.ViewModel
import com.raltalor.purple.android.app.IssueInstallState
import com.raltalor.purple.android.commons.bundle.ContentBundle
import com.raltalor.purple.android.commons.bundle.ContentBundleLoader
import com.raltalor.purple.android.commons.bundle.Navigation
import com.raltalor.purple.android.content.ContentProvider
import com.raltalor.purple.android.kiosk.IssueContentManager
import com.raltalor.purple.android.kiosk.purple.KioskSyncManager
import com.raltalor.purple.android.kiosk.purple.model.catalog.BaseIssue
import com.raltalor.purple.android.kiosk.purple.model.catalog.Issue
import com.raltalor.purple.android.kiosk.purple.model.catalog.PreviewIssue
import io.reactivex.Observable

/**
 * The state of an issue's preview screen (also called PreviewPresenter): the issue's info, the cell that downloads its
 * preview, and once the preview (or the issue itself) is installed, its table of contents.
 */
class KioskIssuePreviewViewModel(
    issueId: String,
    syncManager: KioskSyncManager,
    private val issueContentManager: IssueContentManager
) : ViewModel() {

    /**
     * If the lookup finds no issue, or observeIssue completes without a state, Close is emitted.
     * replay(1) with autoConnect subscribes upstream on the first subscriber and keeps that
     * subscription when subscribers leave, so a later subscriber gets the latest state at once
     * without a new lookup.
     */
    val viewState: Observable<PreviewState> = syncManager.getIssueById(issueId)
        .flatMapObservable { issue -> observeIssue(issue) }
        .defaultIfEmpty(PreviewState.Close)
        .replay(1)
        .autoConnect()

    /**
     * switchMap drops the work for an older state, such as a pending table of contents load, as
     * soon as a new install state arrives.
     */
    private fun observeIssue(issue: Issue): Observable<PreviewState> =
        issueContentManager.observeIssueState(issue).switchMap { state ->
            val preview = issue.preview
            // Branch order matters. A complete install wins, any other installed state comes next,
            // and only a not-installed issue falls back to its preview.
            when {
                state.installState == IssueInstallState.COMPLETELY_INSTALLED -> loadToc(issue).map { (provider, bundle) ->
                    PreviewState.ShowPage(issue, bundle, ContentBundleLoader.findTocNavigation(bundle), provider)
                }
                // Any install state besides complete and not installed (for example indexing or
                // incomplete) shows the issue itself, without looking at the preview.
                state.installState != IssueInstallState.NOT_INSTALLED -> Observable.just(PreviewState.ShowIssue(issue))
                preview == null -> Observable.just(PreviewState.ShowIssueInfo(issue))
                else -> issueContentManager.observeIssueState(preview).switchMap { previewState ->
                    if (previewState.installState == IssueInstallState.COMPLETELY_INSTALLED) {
                        loadToc(preview).map { (provider, bundle) ->
                            PreviewState.ShowPreviewPage(preview, bundle, ContentBundleLoader.findTocNavigation(bundle), provider)
                        }
                    } else {
                        Observable.just(PreviewState.ShowPreviewIssue(preview))
                    }
                }
            }
        }

    private fun loadToc(issue: BaseIssue): Observable<Pair<ContentProvider, ContentBundle>> {
        // Opens the installed content and parses its bundle asynchronously. The provider is paired
        // with the bundle so that a page state can carry both.
        val provider = issueContentManager.getIssueContent(issue.contentId)
        return ContentBundleLoader.loadAsync(provider).map { provider to it }.toObservable()
    }

    sealed class PreviewState {

        object Close : PreviewState()

        data class ShowIssue(val issue: Issue) : PreviewState()

        data class ShowPreviewIssue(val issue: PreviewIssue) : PreviewState()

        data class ShowIssueInfo(val issue: Issue) : PreviewState()

        data class ShowPage(
            val issue: Issue,
            val contentBundle: ContentBundle?,
            val navigation: Navigation?,
            val contentProvider: ContentProvider
        ) : PreviewState()

        data class ShowPreviewPage(
            val previewIssue: PreviewIssue,
            val contentBundle: ContentBundle?,
            val navigation: Navigation?,
            val contentProvider: ContentProvider
        ) : PreviewState()
    }
}
