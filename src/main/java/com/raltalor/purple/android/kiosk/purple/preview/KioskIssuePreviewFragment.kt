/*
 * Shows a preview of one issue: an info panel with cover, title, description and buttons, and a
 * RecyclerView of preview pages or a table of contents. The issue id from the arguments is bound
 * into the injected component, and the view model built from it emits states. onStart subscribes
 * to those states and passes each new one to updateUi. updateUi either reveals the recycler and
 * slides the info container to the parent's padding edge, or slides the container back to the
 * centre and hides the recycler. The nested scroll behaviour scrubs paused animators so the panel
 * collapses as the first item scrolls away. A close request, a click or a tap that moves less than
 * the touch slop leaves the screen through back press.
 */
package com.raltalor.purple.android.kiosk.purple.preview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.res.Configuration.ORIENTATION_LANDSCAPE
import android.content.res.Configuration.ORIENTATION_PORTRAIT
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.MotionEvent.ACTION_DOWN
import android.view.MotionEvent.ACTION_MOVE
import android.view.MotionEvent.ACTION_UP
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import android.view.animation.LinearInterpolator
import android.widget.ProgressBar
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.raltalor.purple.android.app.ActionBarConfig
import com.raltalor.purple.android.app.TransitionType
import com.raltalor.purple.android.app.purple.R
import com.raltalor.purple.android.commons.bundle.ContentBundle
import com.raltalor.purple.android.commons.bundle.Navigation
import com.raltalor.purple.android.commons.bundle.NavigationNode
import com.raltalor.purple.android.commons.connectivity.ConnectivityService
import com.raltalor.purple.android.commons.util.FragmentTransactions
import com.raltalor.purple.android.commons.view.ViewHelper
import com.raltalor.purple.android.content.ContentProvider
import com.raltalor.purple.android.kiosk.IssueContentManager
import com.raltalor.purple.android.kiosk.KioskLifecycleManager
import com.raltalor.purple.android.kiosk.KioskNavigator
import com.raltalor.purple.android.kiosk.purple.IssueInfoView
import com.raltalor.purple.android.kiosk.purple.KioskIssueInfoView
import com.raltalor.purple.android.kiosk.purple.IssueUtils
import com.raltalor.purple.android.kiosk.purple.OfflineDialogFragment
import com.raltalor.purple.android.kiosk.purple.PurpleKioskBaseFragment
import com.raltalor.purple.android.kiosk.purple.PurpleKioskContextActivityComponent
import com.raltalor.purple.android.kiosk.purple.model.catalog.BaseIssue
import com.raltalor.purple.android.kiosk.purple.model.catalog.Issue
import com.raltalor.purple.android.kiosk.purple.model.catalog.PreviewIssue
import com.raltalor.purple.android.kiosk.purple.preview.KioskIssuePreviewViewModel.PreviewState
import com.raltalor.purple.android.kiosk.purple.tracking.event.IssuePreviewOpenedEvent
import com.raltalor.purple.android.kiosk.purple.tracking.event.IssuePreviewTocOpenedEvent
import com.raltalor.purple.android.kiosk.purple.tracking.event.IssueTocOpenedEvent
import com.raltalor.purple.android.presenter.storytelling.GenericViewModelFactory
import com.raltalor.purple.storytellingengine.android.widget.animation.AnimatorEndListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import javax.inject.Inject
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import mu.KLogging

class KioskIssuePreviewFragment : PurpleKioskBaseFragment(),
    View.OnClickListener,
    View.OnTouchListener,
    IssuePreviewAdapter.PreviewListener {

    /**
     * Comes from the component built in performInjection, which is scoped to this fragment's issue
     * id; only the viewModel delegate reads it.
     */
    @Inject
    lateinit var viewModelFactory: GenericViewModelFactory<KioskIssuePreviewViewModel>

    @Inject
    lateinit var kioskContext: KioskLifecycleManager

    @Inject
    lateinit var issueContentManager: IssueContentManager

    @Inject
    lateinit var connectivityService: ConnectivityService

    @Inject
    lateinit var trackingService: KioskNavigator

    /**
     * The lazy delegate reads viewModelFactory only on first access in onStart, so injection must
     * have finished before the fragment starts.
     */
    private val viewModel: KioskIssuePreviewViewModel by lazy {
        ViewModelProviders.of(this, viewModelFactory).get(KioskIssuePreviewViewModel::class.java)
    }

    /**
     * Holds the view-state subscription and any downloads started in onIssueSelected. onStop
     * clears it, which disposes all of them and leaves the container reusable for the next
     * onStart.
     */
    private val startedStateSubscriptions = CompositeDisposable()

    /**
     * Created in onCreate and kept for the whole fragment lifetime, across view re-creation;
     * onCustomDestroyView only releases its resources.
     */
    private lateinit var previewAdapter: IssuePreviewAdapter

    private var progressBar: ProgressBar? = null

    /**
     * View references are assigned in onViewCreated. updateUi requires the recycler, scroll
     * behaviour, info view and container to be non-null.
     */
    private var previewRecycler: RecyclerView? = null

    private var previewScrollBehaviour: IssuePreviewScrollBehaviour? = null

    private var issueInfoView: KioskIssueInfoView? = null

    private var issueInfoContainer: View? = null

    private var pageInfoPlaceholder: View? = null

    /**
     * Last pointer position seen by onTouch, used to add up the distance moved between events.
     */
    private var lastTouchX = 0f

    private var lastTouchY = 0f

    /**
     * Sum of |dx| + |dy| over every segment since ACTION_DOWN, so a back-and-forth wiggle still
     * counts as movement.
     */
    private var touchDistance = 0f

    /**
     * Density-scaled slop in pixels. A gesture whose total distance stays below it counts as a
     * tap.
     */
    private var touchSlop = 0f

    /**
     * Holds only the show-TOC animation, so onCustomDestroyView can cancel it. The hide animation
     * is not stored.
     */
    private var issueInfoAnimator: ViewPropertyAnimator? = null

    override fun onCustomCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_kiosk_issue_preview, container, false)
    }

    override fun performInjection(component: PurpleKioskContextActivityComponent) {
        // requireNotNull throws when the fragment was not built through newInstance, because the
        // component cannot be built without an issue id.
        val issueId = requireNotNull(requireArguments().getString(ARG_ISSUE_ID))
        component.issuePreviewComponentBuilder().bindIssueId(issueId).build().inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val context = requireContext()
        // The adapter needs a context, so it is created in onCreate rather than at construction.
        // Registering this fragment routes selection, node and offline callbacks here.
        previewAdapter = IssuePreviewAdapter(context, issueContentManager, connectivityService)
        previewAdapter.setListener(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The root gets the tap-to-close listener. The recycler gets the same one below, because
        // the recycler consumes its own touches and they would never reach the root.
        view.setOnTouchListener(this)
        progressBar = view.findViewById(R.id.progress)
        val orientation = resources.configuration.orientation
        val isLandscape = orientation == ORIENTATION_LANDSCAPE
        // In landscape, pages run horizontally beside the info panel. In portrait, they stack
        // vertically below it. The scroll behaviour reads the orientation the same way to choose
        // the axis.
        val layoutOrientation = if (isLandscape) {
            RecyclerView.HORIZONTAL
        } else {
            RecyclerView.VERTICAL
        }
        // setup recyclerview
        previewRecycler = view.findViewById<RecyclerView>(R.id.recycler_issue_preview).also { recycler ->
            recycler.visibility = View.GONE
            recycler.apply {
                layoutManager = LinearLayoutManager(context, layoutOrientation, false)
                // Passing false lets adapter changes resize the RecyclerView itself, since its
                // content switches between a plain issue and a table of contents.
                setHasFixedSize(false)
                itemAnimator = DefaultItemAnimator().apply {
                    // Items inserted when the table of contents arrives fade in over 500 ms.
                    addDuration = 500L
                }
                // onTouch returns false, so sharing the listener with the recycler does not block
                // its scrolling.
                setOnTouchListener(this@KioskIssuePreviewFragment)
                adapter = previewAdapter
            }
        }
        // setup left container
        val infoView = view.findViewById<KioskIssueInfoView>(R.id.kiosk_issue_info)
        // A clickable view consumes its touches, so taps on the info panel do not reach the root's
        // tap-to-close listener.
        infoView.isClickable = true
        // One scroll behaviour exists per view. updateUi attaches it to the recycler or detaches
        // it depending on the state.
        previewScrollBehaviour = IssuePreviewScrollBehaviour(infoView)
        issueInfoView = infoView
        // save touch slop for interaction.
        touchSlop = ViewConfiguration.get(view.context).scaledTouchSlop.toFloat()
        // find issue info container
        issueInfoContainer = view.findViewById(R.id.container_issue_info)
        // find page info placeholder
        val placeholder = view.findViewById<View>(R.id.placeholder_page_info)
        // The placeholder is kept because both the TOC and the hide paths make it visible in
        // landscape.
        pageInfoPlaceholder = placeholder
        // update layout
        when {
            // In landscape, IssuePreviewLayoutListener receives the resources, the placeholder,
            // the root and the info view, and runs on every layout change of the root. In
            // portrait, the info view's pending transition starts at once instead.
            isLandscape -> {
                view.addOnLayoutChangeListener(
                    IssuePreviewLayoutListener(resources, placeholder, view, infoView)
                )
            }
            else -> infoView.startPendingTransition(true)
        }
    }

    override fun onStart() {
        super.onStart()
        // distinctUntilChanged drops a state equal to the previous one, so animations are not
        // replayed. observeOn moves delivery to the main thread because updateUi touches views. An
        // error is logged and then leaves the screen through back press.
        startedStateSubscriptions += viewModel.viewState
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    logger.error(it, EFClosure(it))
                    requireActivity().onBackPressed()
                },
                onNext = { updateUi(it) }
            )
    }

    override fun onStop() {
        // Clearing here disposes the state stream and any running downloads, so no state reaches
        // updateUi while the fragment is stopped.
        startedStateSubscriptions.clear()
        issueInfoView?.recycle()
        super.onStop()
    }

    override fun onCustomDestroyView() {
        super.onCustomDestroyView()
        // The adapter is released first, then listeners and animations, and last the view
        // references are dropped.
        previewAdapter.releaseAll()
        view?.setOnTouchListener(null)
        // stop any animation
        issueInfoAnimator?.cancel()
        issueInfoAnimator = null
        previewRecycler = null
        issueInfoView?.recycle()
        issueInfoView = null
        pageInfoPlaceholder = null
        issueInfoContainer = null
    }

    /**
     * This fragment supplies no ActionBarConfig.
     */
    override fun getActionBarConfig(): ActionBarConfig? = null

    override fun onClick(v: View) {
        // Detaching the adapter listener first stops adapter callbacks from reaching a fragment
        // that is being popped. The same order is used in onTouch and onCloseRequested.
        previewAdapter.setListener(null)
        requireActivity().onBackPressed()
    }

    /**
     * Example: down at (100,100), move to (103,101) adds 4, up at (104,101) adds 1, for a total of
     * 5. With a touch slop of 8 this is a tap and the screen closes. A scroll that travels 30 px
     * does not close it. Returning false lets the touched view keep handling the event.
     */
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        val action = event.action
        val x = event.x
        val y = event.y
        when (action) {
            ACTION_DOWN -> {
                touchDistance = 0f
                lastTouchX = x
                lastTouchY = y
            }
            ACTION_UP -> {
                // ACTION_UP adds the final segment from the last move position. The last position
                // is not updated because the gesture ends here.
                touchDistance += abs(lastTouchX - x) + abs(lastTouchY - y)
                if (touchDistance < touchSlop) {
                    previewAdapter.setListener(null)
                    requireActivity().onBackPressed()
                }
            }
            ACTION_MOVE -> {
                touchDistance += abs(lastTouchX - x) + abs(lastTouchY - y)
                lastTouchX = x
                lastTouchY = y
            }
        }
        return false
    }

    /**
     * A missing kiosk config counts as push disabled. The second argument is the negated push
     * flag. The download is tied to the started subscriptions, so onStop disposes it.
     */
    override fun onIssueSelected(issue: BaseIssue) {
        val pushEnabled = kioskContext.config?.isPushEnabled ?: false
        startedStateSubscriptions += issueContentManager.downloadIssue(issue, !pushEnabled).subscribeBy(onError = { logger.error(it, EFClosure(it)) })
    }

    /**
     * Each lookup returns early and opens nothing if the node has no target URL, the adapter holds
     * no content bundle yet, or no content in its index matches the URL. Otherwise the issue opens
     * at the matched page with a fade transition.
     */
    override fun onNodeSelected(issue: BaseIssue, navigationNode: NavigationNode) {
        val targetUrl = navigationNode.targetUrl ?: return
        val contentBundle = previewAdapter.getContentBundle() ?: return
        val contentIndex = contentBundle.index
        val targetContent = contentIndex.findContentByTargetUrl(targetUrl) ?: return
        val pageIndex = targetContent.pageIndex
        val issueArgs = IssueUtils.createIssueArgs(issue, pageIndex)
        kioskContext.openContent(issue.identifier, issueArgs, TransitionType.FADE)
        // tracking
        when (issue) {
            is PreviewIssue -> {
                trackingService.trackEvent(IssuePreviewOpenedEvent(issue.issue))
            }
            is Issue -> {
                trackingService.trackEvent(IssuePreviewOpenedEvent(issue))
            }
        }
    }

    /**
     * Public entry for closing, used by the Close state in updateUi. It follows the same
     * detach-then-back order as onClick.
     */
    fun onCloseRequested() {
        previewAdapter.setListener(null)
        requireActivity().onBackPressed()
    }

    /**
     * Shows the offline dialog under OfflineDialogFragment.TAG via addFragmentIfAbsent on the
     * parent fragment manager.
     */
    override fun onOfflineTapped() {
        FragmentTransactions.addFragmentIfAbsent(
            parentFragmentManager,
            OfflineDialogFragment.TAG,
            FragmentTransactions.FragmentFactory { OfflineDialogFragment() }
        )
    }

    /**
     * Only runs while started, and therefore after onViewCreated, so the required views exist. The
     * placeholder alone may be null. The progress bar is hidden for every state, including Close.
     */
    private fun updateUi(previewState: PreviewState) {
        logger.debug(UpdateUiLogger(previewState))
        val issueInfoView = requireNotNull(issueInfoView)
        val recycler = requireNotNull(previewRecycler)
        val scrollBehaviour = requireNotNull(previewScrollBehaviour)
        val container = requireNotNull(issueInfoContainer)
        val placeholder = pageInfoPlaceholder
        val orientation = resources.configuration.orientation
        // hide progress
        progressBar?.visibility = View.GONE
        // ShowIssue and ShowPreviewIssue hand the issue to the adapter and show the recycler.
        // ShowIssueInfo clears the content and centres the panel. The two page states show the
        // table of contents only when both the bundle and the navigation are present, and centre
        // the panel otherwise.
        when (previewState) {
            is PreviewState.Close -> {
                // hide
                onCloseRequested()
            }
            is PreviewState.ShowIssue -> {
                // setup left container
                issueInfoView.displayIssue(previewState.issue, this, IssueInfoView.DisplayMode.PREVIEW)
                // setup right container
                previewAdapter.setIssue(previewState.issue)
                // update scroll behaviour
                scrollBehaviour.attach(recycler)
                recycler.visibility = View.VISIBLE
            }
            is PreviewState.ShowPreviewIssue -> {
                // setup left container
                issueInfoView.displayIssue(previewState.issue, this, IssueInfoView.DisplayMode.PREVIEW)
                // setup right container
                previewAdapter.setIssue(previewState.issue)
                // update scroll behaviour
                scrollBehaviour.attach(recycler)
                recycler.visibility = View.VISIBLE
            }
            is PreviewState.ShowIssueInfo -> {
                // setup left container
                issueInfoView.displayIssue(previewState.issue, this, IssueInfoView.DisplayMode.PREVIEW)
                // reset content
                previewAdapter.clearIssue()
                // disable scroll behaviour
                scrollBehaviour.detach(recycler)
                // hide recycler
                recycler.visibility = View.GONE
                // animate container to center
                animateIssueInfoToHideToc(orientation)
            }
            is PreviewState.ShowPage -> {
                val issue = previewState.issue
                val contentBundle = previewState.contentBundle
                val navigation = previewState.navigation
                // setup left container
                issueInfoView.displayIssue(issue, this, IssueInfoView.DisplayMode.PREVIEW)
                when {
                    contentBundle != null && navigation != null -> {
                        // update scroll behaviour
                        scrollBehaviour.attach(recycler)
                        // ensure recycler is visible
                        recycler.visibility = View.VISIBLE
                        // Show issue toc if we have everything that we need
                        // ensure positioning of view is started at the top
                        // to have a reference for positioning and animation
                        ViewHelper.setGravity(container.layoutParams, Gravity.NO_GRAVITY)
                        // on landscape show placeholder
                        if (orientation == ORIENTATION_LANDSCAPE && placeholder != null) {
                            placeholder.visibility = View.VISIBLE
                        }
                        // Animate to show toc
                        animateIssueInfoToShowToc(contentBundle, navigation, issue, previewState.contentProvider)
                    }
                    else -> {
                        // animate container to center
                        animateIssueInfoToHideToc(orientation)
                        // disable scroll behaviour
                        scrollBehaviour.detach(recycler)
                    }
                }
            }
            is PreviewState.ShowPreviewPage -> {
                // The info panel shows the wrapped issue. The PreviewIssue itself goes to the
                // adapter and to tracking, so tracking picks the preview event.
                val previewIssue = previewState.previewIssue
                val contentBundle = previewState.contentBundle
                val navigation = previewState.navigation
                val issue = previewIssue.issue
                // setup left container
                issueInfoView.displayIssue(issue, this, IssueInfoView.DisplayMode.PREVIEW)
                when {
                    contentBundle != null && navigation != null -> {
                        // update scroll behaviour
                        scrollBehaviour.attach(recycler)
                        // ensure recycler is visible
                        recycler.visibility = View.VISIBLE
                        // Show issue toc if we have everything that we need
                        // ensure positioning of view is started at the top
                        // to have a reference for positioning and animation
                        ViewHelper.setGravity(container.layoutParams, Gravity.NO_GRAVITY)
                        // on landscape show placeholder
                        if (orientation == ORIENTATION_LANDSCAPE && placeholder != null) {
                            placeholder.visibility = View.VISIBLE
                        }
                        // Animate to show toc
                        animateIssueInfoToShowToc(contentBundle, navigation, previewIssue, previewState.contentProvider)
                    }
                    else -> {
                        // animate container to center
                        animateIssueInfoToHideToc(orientation)
                        // disable scroll behaviour
                        scrollBehaviour.detach(recycler)
                    }
                }
            }
        }
    }

    /**
     * Slides the info container to the parent's padding edge to reveal the recycler. Only when the
     * slide ends does it track the opening, hand the table of contents to the adapter and reset
     * the translation.
     */
    private fun animateIssueInfoToShowToc(
        tocContentBundle: ContentBundle,
        tocNavigation: Navigation,
        issue: BaseIssue,
        contentProvider: ContentProvider
    ) {
        val container = issueInfoContainer ?: return
        // translate to the parent padding (exposing the recycler view and aligning it)
        val issueInfoAnimator = if (resources.configuration.orientation == ORIENTATION_LANDSCAPE) {
            val parent = (container.parent as View)
            val paddingLeft = parent.paddingLeft
            // Example: parent paddingLeft 24 and container.left 400 give a translationX of -376,
            // which puts the container flush with the padding.
            val translation = -(container.left - paddingLeft)
            container.animate()
                .translationX(translation.toFloat())
        } else {
            val parent = (container.parent as View)
            val paddingTop = parent.paddingTop
            // Portrait uses the same rule on the vertical axis. Example: top 600 and paddingTop 40
            // give -560.
            val translation = -(container.top - paddingTop)
            container.animate()
                .translationY(translation.toFloat())
        }
        issueInfoAnimator
            .setListener(object : AnimatorEndListener() {
                override fun onAnimationEnd(animation: Animator) {
                    // Skips the work if the fragment was detached or the animation was flagged
                    // cancelled. This keeps content from going to an adapter whose view is gone.
                    if (!isAdded || isCancelled) {
                        // no op.
                        return
                    }
                    when (issue) {
                        is PreviewIssue -> {
                            trackingService.trackEvent(IssuePreviewTocOpenedEvent(issue.issue))
                        }
                        is Issue -> {
                            trackingService.trackEvent(IssueTocOpenedEvent(issue))
                        }
                    }
                    // The adapter receives the table of contents only after the slide ends, so its
                    // items appear in the space the panel has just left.
                    previewAdapter.setIssueContent(
                        issue,
                        tocNavigation,
                        tocContentBundle,
                        contentProvider
                    )
                    // The translation is reset because the NO_GRAVITY layout set in updateUi
                    // already keeps the container at the start.
                    container.translationX = 0f
                    container.translationY = 0f
                }
            })
            .setDuration(300L)
            .apply {
                start()
            }
        // The animator is stored so onCustomDestroyView can cancel it.
        this.issueInfoAnimator = issueInfoAnimator
    }

    /**
     * Centres the info panel. If the recycler is showing, it animates over 300 ms and then hides
     * the recycler and switches the container to CENTER gravity. If the recycler is already GONE,
     * it applies the same end state at once. The visible branch does nothing when the placeholder
     * or info view is missing.
     */
    private fun animateIssueInfoToHideToc(orientation: Int) {
        val container = issueInfoContainer ?: return
        val recycler = previewRecycler ?: return
        when {
            recycler.visibility != View.GONE -> {
                val placeholder = pageInfoPlaceholder ?: return
                val infoView = issueInfoView ?: return
                // setup animation
                val issueInfoAnimator = if (resources.configuration.orientation == ORIENTATION_LANDSCAPE) {
                    val parent = (container.parent as View)
                    // Example, landscape: parent width 1200, container 400 and paddingLeft 0 give
                    // (1200 - 400 - 0) / 2 = 400, which is the centred position.
                    val end = (parent.width - container.width - parent.paddingLeft) / 2
                    container.animate().translationX(end.toFloat())
                } else {
                    val parent = (container.parent as View)
                    // Example, portrait: parent height 2000, container 800 and paddingTop 100 give
                    // 550.
                    val start = (parent.height - container.height - parent.paddingTop) / 2
                    container.animate().translationY(start.toFloat())
                }
                // move back to the center
                issueInfoAnimator.setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        if (!isAdded) {
                            // no op.
                            return
                        }
                        recycler.visibility = View.GONE
                        // CENTER gravity puts the container in the middle through layout. The
                        // translation used for the animation is then zeroed so it is not applied
                        // twice.
                        ViewHelper.setGravity(container.layoutParams, Gravity.CENTER)
                        // on landscape, add placeholder
                        if (orientation == ORIENTATION_LANDSCAPE) {
                            placeholder.visibility = View.VISIBLE
                        }
                        // request layout
                        infoView.requestLayout()
                        container.translationX = 0f
                        container.translationY = 0f
                    }
                })
                    .setDuration(300L)
                    .start()
            }
            else -> {
                // hide recycler
                recycler.visibility = View.GONE
                // Immediate path: the same end state as the animated branch, with no translation
                // to undo.
                ViewHelper.setGravity(container.layoutParams, Gravity.CENTER)
                if (orientation == ORIENTATION_LANDSCAPE) {
                    pageInfoPlaceholder?.visibility = View.VISIBLE
                }
                issueInfoView?.requestLayout()
            }
        }
    }

    /**
     * Collapses the info panel as the recycler's first item scrolls away. The animators are never
     * started. updateViews sets their play time from scroll progress, so the collapse tracks the
     * scroll directly in both directions. The animators are built after the info view's next
     * layout, once measured sizes exist.
     */
    private class IssuePreviewScrollBehaviour(
        private val kioskIssueInfoView: KioskIssueInfoView
    ) : RecyclerView.OnScrollListener(), View.OnLayoutChangeListener {

        /**
         * Children of the info view, looked up once when the behaviour is created.
         */
        private val containerButtons = kioskIssueInfoView.findViewById<View>(R.id.container_buttons)

        private val issueTitleTextView = kioskIssueInfoView.findViewById<View>(R.id.txt_issue_title)

        private val issueDescriptionTextView = kioskIssueInfoView.findViewById<View>(R.id.txt_issue_description)

        private val containerRatio = kioskIssueInfoView.findViewById<View>(R.id.container_ratio)

        private val issueThumbnailContainer = kioskIssueInfoView.findViewById<View>(R.id.container_issue_thumb)

        /**
         * Every animator appended by setupAnimations. updateViews scrubs all of them to the same
         * play time.
         */
        private val animators: MutableList<ValueAnimator> = ArrayList(10)

        /**
         * Set by attach and cleared by detach. onLayoutChange uses it to sync to the current
         * scroll.
         */
        private var recyclerView: RecyclerView? = null

        /**
         * The panel's full length along the scroll axis: height in portrait, width in landscape.
         */
        private val expandedSize: Int
            get() {
                val resources = kioskIssueInfoView.context.resources
                return if (resources.configuration.orientation == ORIENTATION_PORTRAIT) {
                    kioskIssueInfoView.measuredHeight
                } else {
                    kioskIssueInfoView.measuredWidth
                }
            }

        /**
         * The panel's position in its parent along the scroll axis. It cancels out in the progress
         * formula of updateViews.
         */
        private val startOffset: Int
            get() {
                val resources = kioskIssueInfoView.context.resources
                return if (resources.configuration.orientation == ORIENTATION_PORTRAIT) {
                    kioskIssueInfoView.top
                } else {
                    kioskIssueInfoView.left
                }
            }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            updateViews(recyclerView)
        }

        override fun onLayoutChange(
            v: View,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
        ) {
            // One-shot listener: it removes itself so the animators are built from the first
            // measured layout after attach, then applies the current scroll.
            v.removeOnLayoutChangeListener(this)
            setupAnimations(v)
            recyclerView?.let { updateViews(it) }
        }

        fun attach(recyclerView: RecyclerView) {
            // updateViews relies on LinearLayoutManager's visible-position queries.
            if (recyclerView.layoutManager !is LinearLayoutManager) {
                throw IllegalArgumentException("Unsupported layout manager")
            }
            recyclerView.addOnScrollListener(this)
            this.recyclerView = recyclerView
            kioskIssueInfoView.addOnLayoutChangeListener(this)
        }

        fun detach(recyclerView: RecyclerView) {
            recyclerView.removeOnScrollListener(this)
            kioskIssueInfoView.removeOnLayoutChangeListener(this)
            this.recyclerView = null
        }

        /**
         * Builds the collapse animators from measured sizes. Example, portrait: fullHeight 800
         * gives firstHalfHeight 400. Buttons 100 tall at top 300 with containerRatio paddingTop 20
         * give titleAnimOffsetY = 600 - 50 - 320 = 230, which puts the button bar's centre at
         * three quarters of the full height.
         */
        private fun setupAnimations(view: View) {
            val resources = view.context.resources
            if (resources.configuration.orientation == ORIENTATION_PORTRAIT) {
                val fullHeight = kioskIssueInfoView.measuredHeight.toFloat()
                val firstHalfHeight = fullHeight / 2
                val buttonBarHeight = containerButtons.measuredHeight
                val buttonBarContentOffset = containerButtons.top + containerRatio.paddingTop
                val titleAnimOffsetY = fullHeight * 0.75f - buttonBarHeight / 2.0f - buttonBarContentOffset
                val titleContentTop = issueTitleTextView.top + containerRatio.paddingTop
                // Same rule for the title: its centre ends at three quarters of the full height,
                // measured from its top including the ratio container's padding.
                val titleAnimOffsetY2 = fullHeight * 0.75f - issueTitleTextView.measuredHeight / 2.0f -
                    titleContentTop
                // move the entire item up
                addAnimator(ObjectAnimator.ofFloat(kioskIssueInfoView, View.TRANSLATION_Y, 0f, -firstHalfHeight))
                addAnimator(ObjectAnimator.ofFloat(kioskIssueInfoView, View.TRANSLATION_Y, 0f, -firstHalfHeight))
                addAnimator(ObjectAnimator.ofFloat(kioskIssueInfoView, View.TRANSLATION_Y, 0f, -firstHalfHeight))
                // move buttons from screen top to screen middle.
                addAnimator(ObjectAnimator.ofFloat(containerButtons, View.TRANSLATION_Y, 0f, titleAnimOffsetY))
                // move the thumbnail down
                addAnimator(ObjectAnimator.ofFloat(issueThumbnailContainer, View.TRANSLATION_Y, 0f, firstHalfHeight))
                // shrink thumbnail
                addAnimator(ObjectAnimator.ofFloat(issueThumbnailContainer, View.SCALE_X, 1f, 0f))
                addAnimator(ObjectAnimator.ofFloat(issueThumbnailContainer, View.SCALE_Y, 1f, 0f))
                addAnimator(ObjectAnimator.ofFloat(issueThumbnailContainer, View.ALPHA, 1f, 0f))
                // move issue title text view to screen middle
                addAnimator(ObjectAnimator.ofFloat(issueTitleTextView, View.TRANSLATION_Y, 0f, titleAnimOffsetY2))
                // move issue title text view to item start (to ensure text is centered)
                addAnimator(ObjectAnimator.ofFloat(issueTitleTextView, View.TRANSLATION_X, 0f, -issueTitleTextView.left.toFloat()))
                // move issue description text view
                addAnimator(ObjectAnimator.ofFloat(issueDescriptionTextView, View.TRANSLATION_Y, 0f, firstHalfHeight))
                // move issue description text view to item start (to ensure text is centered)
                addAnimator(ObjectAnimator.ofFloat(issueDescriptionTextView, View.TRANSLATION_X, 0f, -issueDescriptionTextView.left.toFloat()))
                // fade out the description
                addAnimator(ObjectAnimator.ofFloat(issueDescriptionTextView, View.ALPHA, 1f, 0f))
                // ensure pivot point is top left corner, otherwise translation will not move it from the top left
                // corner.
                issueThumbnailContainer.pivotX = 0f
                issueThumbnailContainer.pivotY = 0f
            } else {
                // Landscape collapses along x: the panel moves left by half its width while the
                // thumbnail moves right by the same amount and fades out.
                val firstHalfWidth = kioskIssueInfoView.measuredWidth / 2f
                // move the entire item to the left
                addAnimator(ObjectAnimator.ofFloat(kioskIssueInfoView, View.TRANSLATION_X, 0f, -firstHalfWidth))
                // fade out thumbnail and description
                addAnimator(ObjectAnimator.ofFloat(issueThumbnailContainer, View.ALPHA, 1f, 0f))
                addAnimator(ObjectAnimator.ofFloat(issueDescriptionTextView, View.ALPHA, 1f, 0f))
                // move the thumb to the right
                addAnimator(ObjectAnimator.ofFloat(issueThumbnailContainer, View.TRANSLATION_X, 0f, firstHalfWidth))
            }
        }

        /**
         * Every animator shares DURATION and a linear interpolator, so a play time of DURATION ×
         * progress puts each one at that same fraction of its range.
         */
        private fun addAnimator(animator: ValueAnimator) {
            animator.apply {
                duration = DURATION
                interpolator = INTERPOLATOR
            }
            animators.add(animator)
        }

        /**
         * Maps scroll position to collapse progress. viewOffset is the first item's bottom
         * (portrait) or right (landscape), clamped to between half and all of the panel size.
         * Example: expandedSize 800, half 400, first item bottom 600 give progress (800 - 600) /
         * 400 = 0.5, so play time is 500 ms. Once the first item has scrolled past, progress is 1.
         */
        private fun updateViews(view: RecyclerView) {
            val orientation = view.context.resources.configuration.orientation
            val layoutManager = view.layoutManager
            if (layoutManager is LinearLayoutManager) {
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                val expandedSize = expandedSize
                val startOffset = startOffset
                // set the target end offset.
                val firstHalfSize = expandedSize / 2
                val viewOffset: Int = if (firstVisibleItemPosition == 0) {
                    val firstItem = view.getChildAt(0)
                        ?: throw AssertionError("Should never happen")
                    val firstItemSize = if (orientation == ORIENTATION_PORTRAIT) {
                        firstItem.bottom
                    } else {
                        firstItem.right
                    }
                    max(firstHalfSize, min(expandedSize, firstItemSize)) + startOffset
                } else {
                    firstHalfSize + startOffset
                }
                // get scroll progress
                val progress = (expandedSize - (viewOffset - startOffset)).toFloat() / firstHalfSize.toFloat()
                // update animations
                val animationProgress = (DURATION * progress).toLong()
                for (animator in animators) {
                    animator.currentPlayTime = animationProgress
                }
                // handle page info animation
                if (orientation == ORIENTATION_LANDSCAPE) {
                    // reset alpha based on visibility
                    val firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
                    // The +1 makes the until range include the last visible position.
                    val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition() + 1
                    for (position in firstVisibleItemPosition until lastVisibleItemPosition) {
                        // Position 0 is skipped, and so is every item when no item is completely
                        // visible (position -1).
                        if (position <= 0 || firstCompletelyVisibleItemPosition < 0) {
                            // We should ignore first item
                            continue
                        }
                        val itemView = layoutManager.findViewByPosition(position) ?: continue
                        val pageInfoContainer = itemView.findViewById<View>(R.id.container_page_info) ?: continue
                        // Items partly visible before the first completely visible one hide their
                        // page info, and those after it show it. The first completely visible item
                        // is handled below.
                        if (position < firstCompletelyVisibleItemPosition) {
                            // hide
                            pageInfoContainer.alpha = 0f
                        } else if (position > firstCompletelyVisibleItemPosition) {
                            pageInfoContainer.alpha = 1f
                        }
                    }
                    // animate text view
                    if (firstCompletelyVisibleItemPosition > 0 || firstVisibleItemPosition > 0) {
                        // Get the first visible page to animate fade in the page cell.
                        val itemView = layoutManager.findViewByPosition(firstCompletelyVisibleItemPosition)
                        if (itemView != null) {
                            // Cell left position
                            val cellStart = itemView.left + 1
                            // container end with translation
                            val infoContainerEnd = kioskIssueInfoView.right + kioskIssueInfoView.translationX
                            val pageInfoContainer = itemView.findViewById<View>(R.id.container_page_info)
                            val progress2 = cellStart.toFloat()
                            if (progress2 < infoContainerEnd) {
                                // Fades the cell's page info by how far the panel's translated
                                // right edge still covers the cell. Example: end 250, cellStart
                                // 151 and half size 300 give alpha 1 - 99/300 ≈ 0.67. If the cell
                                // starts past the edge, its alpha is left as is.
                                val alpha = 1f - (infoContainerEnd - progress2) / firstHalfSize.toFloat()
                                // Fade in page cell contents
                                pageInfoContainer.alpha = alpha
                            }
                        }
                    }
                }
            }
        }

        companion object {

            /**
             * Length of the animator timeline that scroll progress from 0 to 1 is mapped onto. It
             * is never played in real time.
             */
            const val DURATION = 1000L

            val INTERPOLATOR = LinearInterpolator()
        }
    }

    /**
     * KLogging supplies the logger used for errors and state logs above.
     */
    companion object : KLogging() {

        /**
         * Bundle key written by newInstance and read back in performInjection.
         */
        private const val ARG_ISSUE_ID = "ARG_ISSUE_ID"

        /**
         * Creates a new instance of [KioskIssuePreviewFragment] and assign the given arguments as
         * [Bundle].
         *
         * @param issueId id of the issue to display.
         * @return a new instance of [KioskIssuePreviewFragment].
         */
        @JvmStatic
        fun newInstance(issueId: String): KioskIssuePreviewFragment {
            return KioskIssuePreviewFragment().apply {
                // Only the issue id goes into the arguments. Everything else is injected from the
                // component bound to it.
                arguments = Bundle().apply { putString(ARG_ISSUE_ID, issueId) }
            }
        }
    }
}
