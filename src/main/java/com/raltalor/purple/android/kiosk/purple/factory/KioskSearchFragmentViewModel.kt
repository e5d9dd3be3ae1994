/*
 * A ViewModel for a kiosk search that a screen starts and repeats with retry(). The constructor
 * starts nothing. retry() first disposes any running search. When the device is offline it stops
 * at Offline. Otherwise it posts Loading, sends the phrase, loads the found issues through the
 * sync manager on the io scheduler, and ends in Results or Failed. Every state goes through one
 * BehaviorSubject. searchState() delivers it on the main thread, and uiState reads its current
 * value.
 */
package com.raltalor.purple.android.kiosk.purple.factory

import androidx.lifecycle.ViewModel
import com.raltalor.purple.android.commons.connectivity.ConnectivityService
import com.raltalor.purple.android.kiosk.KioskService
import com.raltalor.purple.android.kiosk.purple.IssueUtils
import com.raltalor.purple.android.kiosk.purple.KioskConfiguration
import com.raltalor.purple.android.kiosk.purple.KioskSyncManager
import com.raltalor.purple.android.kiosk.purple.model.network.DisplayableSearchResult
import com.raltalor.purple.android.kiosk.purple.model.network.IssueSearchResult
import com.raltalor.purple.android.kiosk.purple.service.SearchAPI
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

/**
 * Runs the kiosk search for a phrase on the backend and lists the issues (of the catalog) and pages it found, channel
 * articles after a channel header.
 */
class KioskSearchFragmentViewModel(
    private val searchPhrase: String,
    private val currentIssueId: String?,
    private val connectivityService: ConnectivityService,
    private val configuration: KioskConfiguration,
    private val searchApi: SearchAPI,
    private val syncManager: KioskSyncManager,
    private val kioskService: KioskService
) : ViewModel() {

    /**
     * A BehaviorSubject replays its latest state to each new subscriber, so a re-created screen
     * sees the current state at once.
     */
    private val state = BehaviorSubject.createDefault<UiState>(UiState.Initial)

    /**
     * The running search. It is disposed before a new one starts and in onCleared, so an older
     * search cannot post over a newer state.
     */
    private var search: Disposable? = null

    val uiState: UiState
        get() = state.value ?: UiState.Initial

    /**
     * Results and errors are emitted on an io thread, so they are moved to the main thread here.
     */
    fun searchState(): Observable<UiState> = state.observeOn(AndroidSchedulers.mainThread())

    fun retry() {
        search?.dispose()
        // When the device is offline, no request is sent. The earlier search has already been
        // disposed, so Offline stays the state.
        if (!connectivityService.isConnected()) {
            state.onNext(UiState.Offline)
            return
        }
        state.onNext(UiState.Loading)
        search = searchApi.search(params())
            .flatMap { list -> syncManager.getIssuesByIds(list.issues.map { it.issueId }).map { issues -> toResults(list.issues, issues) } }
            .subscribeOn(Schedulers.io())
            .subscribe({ state.onNext(UiState.Results(it)) }, { state.onNext(UiState.Failed(it)) })
    }

    private fun params(): Map<String, String> {
        // the search client's SearchParamsInterceptor adds the search settings (fuzzy, findAll, sortPages)
        val params = mutableMapOf("phrase" to searchPhrase)
        // The issue id is added only when filtering by context is on and an issue is known. For
        // example, phrase "x" with issue "42" gives {phrase=x, issueId=42}, and without an issue
        // it gives {phrase=x}.
        if (configuration.isKioskSearchFilterByContext && currentIssueId != null) {
            params["issueId"] = currentIssueId
        }
        return params
    }

    private fun toResults(
        found: List<IssueSearchResult>,
        issues: List<com.raltalor.purple.android.kiosk.purple.model.catalog.Issue>
    ): List<DisplayableSearchResult> {
        // associateBy keeps the last issue when ids repeat.
        val byId = issues.associateBy { it.id }
        // Results whose issue is missing from the catalog are dropped. The rest get their issue
        // attached in place.
        val known = found.filter { byId[it.issueId] != null }.onEach { it.issue = byId.getValue(it.issueId) }
        // partition keeps the original order on each side.
        val (channelResults, issueResults) = known.partition { IssueUtils.isChannelItem(it.issue) }
        val results = mutableListOf<DisplayableSearchResult>()
        // Each issue result is followed by its pages when page results are on. For example, A with
        // pages a1 and a2, then B with none, gives [A, a1, a2, B].
        for (result in issueResults) {
            results += result
            if (configuration.isKioskSearchPageResultsEnabled) {
                results += result.pages.onEach { it.issueSearchResult = result }
            }
        }
        // The header appears only when there are channel results. Channel results add their pages
        // only, with no issue row, whatever the page setting.
        if (channelResults.isNotEmpty()) {
            results += ChannelResultHeader()
            channelResults.forEach { result -> results += result.pages.onEach { it.issueSearchResult = result } }
        }
        return results
    }

    override fun onCleared() {
        search?.dispose()
    }

    sealed class UiState {

        object Initial : UiState()

        object Loading : UiState()

        object Offline : UiState()

        data class Results(val results: List<DisplayableSearchResult>) : UiState()

        data class Failed(val error: Throwable) : UiState()
    }
}
