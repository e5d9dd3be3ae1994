/*
 * Shows kiosk search results for one search phrase and turns taps on them into opening content,
 * buying or downloading. performInjection builds the search component from the phrase and the
 * host's current issue id. A view model kept under this instance's random id feeds a UiState
 * stream that switches the screen between progress, error with retry, and the result list. Adapter
 * page clicks travel through a Flowable and LiveData into onPageResultItemClicked. That method may
 * show a not-available dialog, and an OK dismissal of it returns through onDialogFragmentDismiss
 * to download the issue or open its publication.
 */
package com.raltalor.purple.android.kiosk.purple.factory

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.toLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.raltalor.purple.android.app.ActionBarConfig
import com.raltalor.purple.android.app.IssueDownloadState
import com.raltalor.purple.android.app.IssueInstallState
import com.raltalor.purple.android.app.TransitionType
import com.raltalor.purple.android.app.menu.NavigationRepository
import com.raltalor.purple.android.app.purple.PresenterSearchFragmentHost
import com.raltalor.purple.android.app.purple.R
import com.raltalor.purple.android.app.purple.bundles.PackageBundlesKt
import com.raltalor.purple.android.app.purple.kiosk.KioskHost
import com.raltalor.purple.android.commons.OnDialogFragmentListener
import com.raltalor.purple.android.commons.extensions.LiveDataExtKt
import com.raltalor.purple.android.kiosk.IssueContentManager
import com.raltalor.purple.android.kiosk.KioskLifecycleManager
import com.raltalor.purple.android.kiosk.KioskService
import com.raltalor.purple.android.kiosk.purple.CannotOpenIssueDialogFragment
import com.raltalor.purple.android.kiosk.purple.HasPurpleKioskContextComponent
import com.raltalor.purple.android.kiosk.purple.IssueUtils
import com.raltalor.purple.android.kiosk.purple.KioskConfiguration
import com.raltalor.purple.android.kiosk.purple.KioskFragmentFactory
import com.raltalor.purple.android.kiosk.purple.KioskSearchFragmentComponent
import com.raltalor.purple.android.kiosk.purple.PurpleKioskBaseFragment
import com.raltalor.purple.android.kiosk.purple.PurpleKioskContextActivityComponent
import com.raltalor.purple.android.kiosk.purple.KioskSyncManager
import com.raltalor.purple.android.kiosk.purple.PurpleKioskModule
import com.raltalor.purple.android.kiosk.purple.model.network.DisplayableSearchResult
import com.raltalor.purple.android.kiosk.purple.model.network.IssuePageResult
import com.raltalor.purple.android.kiosk.purple.factory.KioskSearchFragmentViewModel.UiState
import com.raltalor.purple.android.kiosk.purple.tracking.event.IssueOpenedEvent
import com.raltalor.purple.android.presenter.storytelling.GenericViewModelFactory
import io.reactivex.BackpressureStrategy
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import mu.KLogging
import java.util.UUID
import javax.inject.Inject

class KioskSearchFragment : PurpleKioskBaseFragment(true), View.OnClickListener, OnDialogFragmentListener {

    companion object : KLogging() {

        /**
         * Holds a random UUID made in newInstance and used as the view model key, so separate
         * instances with the same phrase get separate view models.
         */
        private const val ARG_ID = "ARG_ID"
        private const val ARG_SEARCH_PHRASE = "ARG_SEARCH_PHRASE"
        /**
         * Bundle key for the result list's scroll state, written in onSaveInstanceState and read
         * in onViewCreated.
         */
        private const val STATE_RECYCLER_LAYOUT_MANAGER = "RECYCLER_LAYOUT_MANAGER"

        /**
         * The searchId and searchPhrase delegates throw if these arguments are missing, so this is
         * the way to create the fragment.
         */
        fun newInstance(searchPhrase: String): KioskSearchFragment {
            return KioskSearchFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_ID, UUID.randomUUID().toString())
                    putString(ARG_SEARCH_PHRASE, searchPhrase)
                }
            }
        }
    }

    @Inject
    lateinit var issueContentManager: IssueContentManager

    @Inject
    lateinit var kioskContext: KioskLifecycleManager

    @Inject
    lateinit var kioskPurchasesManager: KioskService

    @Inject
    lateinit var kioskFragmentFactory: KioskFragmentFactory

    @Inject
    lateinit var appMenuManager: NavigationRepository

    @Inject
    lateinit var kioskConfigurationManager: KioskConfiguration

    @Inject
    lateinit var viewModelFactory: GenericViewModelFactory<@JvmSuppressWildcards KioskSearchFragmentViewModel>

    @Inject
    lateinit var kioskManager: KioskSyncManager

    /**
     * Assigned in performInjection; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var searchFragmentComponent: KioskSearchFragmentComponent

    /**
     * First read in onCreate, when the fragment is attached, so context!! is non-null there.
     */
    private val searchResultAdapter by lazy {
        SearchResultAdapter(context!!, appMenuManager, this)
    }

    private val searchId by lazy {
        requireArguments().getString(ARG_ID)
                ?: throw IllegalStateException("No searchId")
    }

    private val searchPhrase: String by lazy {
        requireArguments().getString(ARG_SEARCH_PHRASE)
                ?: throw IllegalStateException("No phrase")
    }

    /**
     * The string key makes the provider return the same instance for the same searchId within this
     * fragment's ViewModelStore.
     */
    private val searchViewModel by lazy {
        ViewModelProviders.of(this, viewModelFactory).get(searchId, KioskSearchFragmentViewModel::class.java)
    }

    /**
     * Holds the view-bound state subscription; it is cleared, not disposed, in
     * onCustomDestroyView, so it can be reused when the view is created again.
     */
    private val searchSubscription = CompositeDisposable()

    /**
     * Reads searchPhrase, so arguments must already be set. The current issue id is null when the
     * parent fragment is not a PresenterSearchFragmentHost.
     */
    override fun performInjection(component: PurpleKioskContextActivityComponent) {
        searchFragmentComponent = component.searchComponentBuilder()
            .bindSearchPhrase(searchPhrase)
            .bindCurrentIssueId((parentFragment as? PresenterSearchFragmentHost)?.getCurrentIssueId())
            .build()
        searchFragmentComponent.inject(this)
    }

    /**
     * An activity component is built only when the application is a KioskHost whose
     * kioskLifecycleManager implements HasPurpleKioskContextComponent. In every other case the
     * base class builds the component.
     */
    override fun createKioskContextActivityComponent(
        parentFragment: Fragment?,
        context: Context
    ): PurpleKioskContextActivityComponent {
        val app = context.applicationContext
        if (app is KioskHost) {
            val kioskContextProvider = app.kioskLifecycleManager
            if (kioskContextProvider is HasPurpleKioskContextComponent) {
                val activityComponent = kioskContextProvider
                    .purpleKioskContextComponent
                    .activityComponentBuilder()
                    .activity(requireActivity())
                    .module(PurpleKioskModule(requireActivity(), requireActivity().supportFragmentManager))
                    .build()

                return activityComponent
            }
        }
        return super.createKioskContextActivityComponent(parentFragment, context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // LATEST keeps only the newest click when the consumer falls behind. toLiveData subscribes
        // to the flowable only while the LiveData has active observers.
        val backpressureStream = searchResultAdapter.pageResultClicks()
            .toFlowable(BackpressureStrategy.LATEST)
        val pageResults = backpressureStream.toLiveData()
        LiveDataExtKt.observeWith(pageResults, this) {
            // Null values are dropped, so only real page results reach the click handler.
            it?.let { onPageResultItemClicked(it) }
        }
    }

    override fun onCustomCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_kiosk_search, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(view) {
            findViewById<RecyclerView>(R.id.recycler_search_results).apply {
                layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
                adapter = searchResultAdapter
            }

            findViewById<Button>(R.id.btn_retry).setOnClickListener(this@KioskSearchFragment)

            // Stays hidden until a Results state with an empty list makes it visible.
            findViewById<TextView>(R.id.txt_empty_search_result_view).visibility = View.GONE
        }

        // Initial gets the same retry call as the retry button, so a fresh view model's search is
        // started from here. Stream errors are only logged and leave the screen as it was.
        searchSubscription += searchViewModel.searchState().subscribe(
            {
                when (it) {
                    UiState.Initial -> searchViewModel.retry()
                    UiState.Loading -> showLoading()
                    UiState.Offline -> showError(offline = true)
                    is UiState.Results -> showSearchResults(it.results)
                    is UiState.Failed -> showError(offline = false)
                }
            },
            { throwable -> logger.error { "Search failed: ${throwable.message}" } }
        )

        // Runs after the adapter is set, so the restored scroll position applies to the list.
        // getParcelable yields null when nothing was saved.
        if (savedInstanceState != null) {
            (requireView().findViewById<RecyclerView>(R.id.recycler_search_results).layoutManager)?.onRestoreInstanceState(
                savedInstanceState.getParcelable(STATE_RECYCLER_LAYOUT_MANAGER)
            )
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The view may already be gone when state is saved; then no scroll state is stored.
        view?.findViewById<RecyclerView>(R.id.recycler_search_results)?.run {
            layoutManager?.let { recyclerLayoutManager ->
                outState.putParcelable(STATE_RECYCLER_LAYOUT_MANAGER, recyclerLayoutManager.onSaveInstanceState())
            }
        }
    }

    override fun onCustomDestroyView() {
        super.onCustomDestroyView()
        // Stops state updates after the view is destroyed. Without this, the show methods would
        // call requireView on a null view and throw.
        searchSubscription.clear()
    }

    override fun getActionBarConfig(): ActionBarConfig? {
        // The title depends on the state at call time. With Results and a phrase such as "cars",
        // it formats search_results_for_android with "cars"; in every other state, or with an
        // empty phrase, it uses search_for.
        val defaultTitle = if (searchViewModel.uiState is UiState.Results && !TextUtils.isEmpty(searchPhrase)) {
            getString(R.string.search_results_for_android, searchPhrase)
        } else {
            getString(R.string.search_for)
        }

        return ActionBarConfig(true, false, false, defaultTitle, false, false, true, false)
    }

    override fun onDialogFragmentDismiss(fragment: DialogFragment, resultCode: Int) {
        // Only an OK dismissal of the not-available dialog acts; every other dismissal is ignored.
        // The issue lookup runs on the io scheduler and its result is handled on the main thread.
        if (fragment is KioskSearchIssueNotAvailableDialogFragment && resultCode == Activity.RESULT_OK) {
            kioskManager.getIssueById(fragment.issueId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onError = DialogDismissErrorHandler(fragment), onSuccess = { issue ->
                    // check, if the issue is owned and install it
                    if (kioskPurchasesManager.isOwned(issue)) {
                        val isAppSettingsTrackingEnabled = kioskConfigurationManager.isAppSettingsTrackingEnabled()
                        // isUserInitiated is the inverse of the tracking setting: with tracking
                        // enabled the download is passed as not user-initiated. The early return
                        // skips opening the publication.
                        issueContentManager.downloadIssue(issue, isUserInitiated = !isAppSettingsTrackingEnabled).subscribe()
                        return@subscribeBy
                    }

                    val publicationFragment = kioskFragmentFactory.createPublicationFragmentWithOption(issue.contentId, false)
                    kioskContext.openFragment(publicationFragment)
                })
        }
    }

    override fun onClick(v: View) {
        if (v.id == R.id.btn_retry) {
            searchViewModel.retry()
        }
    }

    /**
     * Only the retry container and the progress bar change; the list and the empty text keep their
     * current state.
     */
    private fun showLoading() {
        requireView().findViewById<LinearLayout>(R.id.container_retry).visibility = View.GONE

        requireView().findViewById<ProgressBar>(R.id.progress_search).visibility = View.VISIBLE
    }

    private fun showSearchResults(searchResults: List<DisplayableSearchResult>) {
        // The title is refreshed on every Results state, matching what getActionBarConfig returns
        // once the state is Results.
        val newTitle = getString(R.string.search_results_for_android, searchPhrase)
        updateTitle(newTitle)
        requireView().findViewById<ProgressBar>(R.id.progress_search).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.txt_empty_search_result_view).visibility = when (searchResults.isEmpty()) {
            true -> View.VISIBLE
            false -> View.GONE
        }

        // The adapter also gets an empty list, so old results are replaced even when the empty
        // text shows.
        searchResultAdapter.setData(searchResults)
    }

    /**
     * The offline flag chooses the message. The retry container is shown so onClick can call retry
     * again.
     */
    private fun showError(offline: Boolean) {
        requireView().findViewById<TextView>(R.id.txt_error_message).setText(
            if (offline) {
                R.string.kiosk_search_error_offline
            } else {
                R.string.search_error_unknown
            }
        )

        requireView().findViewById<ProgressBar>(R.id.progress_search).visibility = View.GONE

        requireView().findViewById<LinearLayout>(R.id.container_retry).visibility = View.VISIBLE
    }

    /**
     * Decision order: an installed issue or a channel item is opened unless it is a promo the user
     * does not own, which shows the cannot-open dialog. An issue that is not installed and not
     * downloading shows the not-available dialog, whose OK comes back to onDialogFragmentDismiss.
     * An issue that is downloading gets no action. For example, an owned, fully installed promo
     * opens.
     */
    private fun onPageResultItemClicked(pageResult: IssuePageResult) {
        val issue = pageResult.issueSearchResult.issue
        val promo = issue.isPromo()
        val owned = kioskPurchasesManager.isOwned(issue)
        // blockingFirst blocks the calling thread until the issue state stream emits its first
        // value.
        val stateSource = issueContentManager.observeIssueState(issue).blockingFirst()
        val isComplete = stateSource.installState === IssueInstallState.COMPLETELY_INSTALLED
        val isInstalling = stateSource.downloadState === IssueDownloadState.DOWNLOADING
        val id = issue.identifier
        val isChannelArticle = IssueUtils.isChannelItem(issue)
        if (isComplete || isChannelArticle) {
            if (promo && !owned) {
                CannotOpenIssueDialogFragment.newInstance(
                    issue,
                    false,
                    PackageBundlesKt.purchaseOptionsAvailable(issue, kioskConfigurationManager)
                ).show(childFragmentManager, CannotOpenIssueDialogFragment.TAG)
            } else {
                val pageIndex = pageResult.pageIndex
                // the hosting fragment may open the page itself
                val tryParentFragmentOpenIssuePage = parentFragment.let {
                    // The let yields false when the parent is not a host. Thanks to &&,
                    // openIssuePage is called only on a host, and its false return falls back to
                    // opening here.
                    it is PresenterSearchFragmentHost && it.openIssuePage(pageResult.issueSearchResult.issue, pageIndex)
                }
                if (tryParentFragmentOpenIssuePage.not()) {
                    val bundle = when {
                        isChannelArticle -> IssueUtils.createChannelArgs(issue, pageIndex, null)
                        else -> IssueUtils.createIssueArgs(issue, pageIndex)
                    }
                    // Only this fallback path sends IssueOpenedEvent; pages that the parent opened
                    // are not tracked here.
                    kioskContext.openContent(id, bundle, TransitionType.FADE)
                    kioskContext.kioskProvider?.trackEvent(
                        IssueOpenedEvent(
                            issue
                        )
                    )
                }
            }
        } else if (isInstalling.not()) {
            // The owned flag passed here lets the dialog tell apart issues the user owns from
            // those they do not.
            KioskSearchIssueNotAvailableDialogFragment.newInstance(issue, owned).show(childFragmentManager, KioskSearchIssueNotAvailableDialogFragment.TAG)
        }
    }
}
