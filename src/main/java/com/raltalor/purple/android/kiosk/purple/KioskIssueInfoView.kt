/*
 * Shows one catalog issue (thumbnail, title, publication name, description, ribbon, download
 * progress and control buttons) and forwards every click to a KioskIssueInfoViewController that it
 * builds for each displayed issue. The controller drives the view back through the IssueInfoView
 * methods. displayIssue registers app-wide activity lifecycle callbacks, injects dependencies
 * through the parent fragment, sets per-issue transition names and then starts the controller.
 * recycle undoes this by cancelling the Glide thumbnail request, unregistering the callbacks and
 * releasing the controller. Dialogs go into the parent fragment's child fragment manager under
 * fixed tags, and in preview mode a postponed enter transition starts only after both the
 * thumbnail result and an external caller have signalled.
 */
package com.raltalor.purple.android.kiosk.purple

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.core.util.Pair
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.percentlayout.widget.PercentRelativeLayout
import at.grabner.circleprogress.CircleProgressView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.raltalor.purple.android.app.purple.R
import com.raltalor.purple.android.commons.color.ColorUtils
import com.raltalor.purple.android.commons.connectivity.ConnectivityService
import com.raltalor.purple.android.commons.network.RequestParamsBuilder
import com.raltalor.purple.android.commons.util.DeviceUtils
import com.raltalor.purple.android.commons.util.FragmentTransactions
import com.raltalor.purple.android.commons.view.ViewHelper
import com.raltalor.purple.android.content.NotEnoughFreeSpaceException
import com.raltalor.purple.android.kiosk.IssueCleanupManager
import com.raltalor.purple.android.kiosk.IssueContentManager
import com.raltalor.purple.android.kiosk.KioskLifecycleManager
import com.raltalor.purple.android.kiosk.KioskService
import com.raltalor.purple.android.kiosk.purple.model.catalog.BaseIssue
import com.raltalor.purple.android.kiosk.purple.model.catalog.Issue
import com.raltalor.purple.android.kiosk.purple.preview.KioskIssuePreviewActivity
import javax.inject.Inject
import mu.KLogging

class KioskIssueInfoView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : PercentRelativeLayout(context, attrs, defStyle), Application.ActivityLifecycleCallbacks, IssueInfoView {

    /**
     * KLogging supplies `logger`. REQUEST_CODE_PREVIEW_SCREEN is the request code passed when
     * openIssuePreviewScreen starts the preview activity, so the starting activity can match the
     * result in onActivityResult.
     */
    companion object : KLogging() {
        /**
         * Fragment tag under which showIssueCleanupDialog adds the cleanup dialog.
         */
        private const val DIALOG_ISSUE_CLEANUP_TAG = "IssueCleanupDialog"
        const val REQUEST_CODE_PREVIEW_SCREEN = 10
    }

    /**
     * The injected fields are filled by inject(this) in displayIssue, or from outside before
     * setInjected is called. The controller constructor reads all of them except kioskManager, so
     * reading one before injection throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var kioskContext: KioskLifecycleManager

    @Inject
    lateinit var kioskManager: KioskSyncManager

    @Inject
    lateinit var connectivityService: ConnectivityService

    @Inject
    lateinit var issueContentManager: IssueContentManager

    @Inject
    lateinit var purpleManagerRequestUrlBuilder: RequestParamsBuilder

    @Inject
    lateinit var kioskConfigurationManager: KioskConfiguration

    /**
     * Used directly by startPurchase, as well as being handed to the controller.
     */
    @Inject
    lateinit var kioskPurchasesManager: KioskService

    @Inject
    lateinit var kioskFragmentFactory: KioskFragmentFactory

    @Inject
    lateinit var issueCleanupManager: IssueCleanupManager

    @Inject
    lateinit var automaticIssueOpener: AutomaticIssueOpener

    /**
     * Stays true until setInjected is called. displayIssue does not clear it, so every
     * displayIssue call while it is true injects again.
     */
    private var needsInjection = true

    /**
     * Set by displayIssue. Every dialog method uses its childFragmentManager and returns without
     * showing anything while it is still null.
     */
    private var parentFragment: Fragment? = null

    /**
     * Bound to the parent fragment by Glide.with. showThumbnail requires it, so calling
     * showThumbnail before displayIssue throws IllegalArgumentException.
     */
    private var glideRequestManager: RequestManager? = null
    /**
     * One controller per displayIssue call, set to null by recycle. Click listeners and lifecycle
     * callbacks go through `?.`, so events arriving after recycle are dropped.
     */
    private var viewController: KioskIssueInfoViewController? = null

    /**
     * Both flags must be true before the postponed transition starts. Nothing in this view clears
     * them, so once both are set, each later startPendingTransition(Boolean) call adds another
     * pre-draw listener.
     */
    private var canStartPendingTransitionInternal = false
    private var canStartPendingTransitionExternal = false

    /**
     * All view references are null until onFinishInflate. Every setter uses `?.`, so a view
     * missing from the layout is simply skipped.
     */
    private var issueThumbnailImageView: ImageView? = null
    private var issueTitleTextView: TextView? = null
    private var issueDescriptionTextView: TextView? = null
    private var issuePublicationNameTextView: TextView? = null
    private var progressContainer: ViewGroup? = null
    private var downloadProgressView: CircleProgressView? = null
    private var issueControlButton: Button? = null
    private var issueSubscribeButton: View? = null
    private var issueDeleteButton: ImageButton? = null
    private var downloadControlButton: ImageButton? = null
    private var ribbonImageView: ImageView? = null
    private var ribbonTextView: TextView? = null
    private var thumbnailContainer: View? = null

    /**
     * Notified right after the postponed enter transition has been started in
     * startPendingTransition(Boolean).
     */
    var pendingTransitionListener: PendingTransitionListener? = null

    /**
     * Each listener reads viewController at click time rather than capturing it. This one-time
     * wiring therefore serves whichever issue is displayed later, and does nothing between recycle
     * and the next displayIssue.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        issueThumbnailImageView = findViewById<ImageView>(R.id.img_issue_thumb).apply {
            setOnClickListener {
                viewController?.onThumbnailClick()
            }
        }
        issueTitleTextView = findViewById(R.id.txt_issue_title)
        issuePublicationNameTextView = findViewById(R.id.txt_issue_publication_name)
        issueDescriptionTextView = findViewById(R.id.txt_issue_description)
        issueControlButton = findViewById<Button>(R.id.btn_issue_control).apply {
            setOnClickListener {
                viewController?.onControlClick()
            }
        }
        // The subscribe, delete and download-control buttons are looked up with `?.apply`, so
        // layouts without them still inflate and their listeners are simply not attached.
        issueSubscribeButton = findViewById<Button>(R.id.btn_issue_subscribe)?.apply {
            setOnClickListener {
                viewController?.onSubscribeClick()
            }
        }
        issueDeleteButton = findViewById<ImageButton>(R.id.btn_delete_issue)?.apply {
            setOnClickListener {
                viewController?.onDeleteClick()
            }
            // Re-tints the button's current image with a color state list so the icon color
            // follows pressed and disabled states.
            setImageDrawable(ColorUtils.tintWithColorStateList(context, drawable, R.color.btn_delete_issue_icon))
        }
        downloadControlButton = findViewById<ImageButton>(R.id.btn_pause_download)?.apply {
            setOnClickListener {
                viewController?.onPauseDownloadClick()
            }
            setImageDrawable(ColorUtils.tintWithColorStateList(context, drawable, R.color.btn_issue_download_control_icon))
        }
        progressContainer = findViewById(R.id.container_progress)
        downloadProgressView = findViewById(R.id.progress_download)
        thumbnailContainer = findViewById(R.id.container_issue_thumb)
        ribbonImageView = findViewById(R.id.img_issue_ribbon)
        ribbonTextView = findViewById(R.id.txt_issue_ribbon)
    }

    /**
     * The order matters: the parent fragment and injection must come before the controller is
     * built, and the request manager and transition names must exist before controller.start(),
     * which may immediately call showThumbnail or the other setters.
     */
    override fun displayIssue(issue: BaseIssue, parentFragment: Fragment, displayMode: IssueInfoView.DisplayMode) {

        // In the layout editor there is no injection or controller, so the method returns before
        // registering callbacks or touching dependencies.
        if (isInEditMode) {
            logger.warn("displayIssue called in edit mode")
            return
        }
        (context.applicationContext as Application).registerActivityLifecycleCallbacks(this)

        this.parentFragment = parentFragment

        // Injection happens only when the parent fragment implements
        // HasPurpleKioskActivityComponent. Otherwise the lateinit fields must already be set, or
        // building the controller below throws.
        if (needsInjection && parentFragment is HasPurpleKioskActivityComponent) {
            // dependency injection requires a Fragment implementing AppComponentHolder
            parentFragment.getPurpleKioskContextActivityComponent().inject(this)
        }

        // The controller gets this view as its IssueInfoView, plus a tablet flag computed from the
        // current context.
        val controller = KioskIssueInfoViewController(this, issue, displayMode,
                DeviceUtils.isTablet(context), kioskContext, kioskFragmentFactory, issueCleanupManager,
                kioskConfigurationManager, issueContentManager, kioskPurchasesManager,
                purpleManagerRequestUrlBuilder, connectivityService, automaticIssueOpener)
        viewController = controller
        // Glide.with(parentFragment) ties thumbnail requests to the fragment's lifecycle, so they
        // pause and clear with it.
        glideRequestManager = Glide.with(parentFragment)

        // Names are built from string resources formatted with issue.identifier, so each issue in
        // a list gets distinct names. The container's tag holds the same name, so code with only
        // the view can read it back.
        thumbnailContainer?.let {
            val transitionName = transitionNameWithPrefix(R.string.transition_name_issue_thumb_with_id, issue)
            it.tag = transitionName
            ViewCompat.setTransitionName(it, transitionName)
        }
        issueTitleTextView?.let {
            ViewCompat.setTransitionName(it, transitionNameWithPrefix(R.string.transition_name_issue_title, issue))
        }
        issueControlButton?.let {
            ViewCompat.setTransitionName(it, transitionNameWithPrefix(R.string.transition_name_issue_control, issue))
        }
        issueDeleteButton?.let {
            ViewCompat.setTransitionName(it, transitionNameWithPrefix(R.string.transition_name_issue_toc, issue))
        }
        issueDescriptionTextView?.let {
            ViewCompat.setTransitionName(it, transitionNameWithPrefix(R.string.transition_name_issue_pages, issue))
        }
        // Started last, after every field and transition name it may use has been set.
        controller.start()
    }

    /**
     * Releases the thumbnail request, the activity lifecycle callbacks and the view controller.
     */
    fun recycle() {
        // Make sure we cancel the thumbnail request if a new issue was set and this request not yet finished.
        // This will free the ImageView for another thumbnail.
        val imageView = issueThumbnailImageView
        // Call recycle between two displayIssue calls on the same view. Each displayIssue
        // registers the callbacks again, and each recycle unregisters them once.
        val requestManager = glideRequestManager
        if (imageView != null && requestManager != null) {
            requestManager.clear(imageView)
        }
        (context.applicationContext as Application).unregisterActivityLifecycleCallbacks(this)
        // Releasing and clearing the controller stops further clicks and activity pause/resume
        // from reaching it. The next displayIssue builds a fresh one.
        viewController?.let {
            it.release()
            viewController = null
        }
    }

    /**
     * GONE also removes the progress container from layout, not only from view.
     */
    override fun hideProgress() {
        progressContainer?.visibility = View.GONE
    }

    override fun showProgress() {
        // -1 selects the indeterminate spinner in showProgress(Int).
        showProgress(-1)
    }

    /**
     * Non-negative values stop spinning and animate to that value, for example showProgress(40)
     * animates toward 40. Negative values start spinning. The container is shown only if both the
     * container and the progress view exist.
     */
    override fun showProgress(progress: Int) {
        val cpv = downloadProgressView
        val progressContainer = progressContainer
        if (cpv != null && progressContainer != null) {
            if (progress >= 0) {
                cpv.stopSpinning()
                cpv.setValueAnimated(progress.toFloat())
            } else {
                cpv.spin()
            }
            progressContainer.visibility = View.VISIBLE
        }
    }

    /**
     * Fixed color and text pair for issues not yet released, delegated to showRibbon.
     */
    override fun showComingSoonRibbon() {
        showRibbon(R.color.kiosk_ribbon_coming_soon_background_color, R.color.kiosk_ribbon_coming_soon_text_color, R.string.coming_soon)
    }

    override fun showOutdatedRibbon() {
        showRibbon(R.color.kiosk_ribbon_update_background_color, R.color.kiosk_ribbon_update_text_color, R.string.update_available)
    }

    /**
     * mutate() gives this ImageView its own drawable state, so the MULTIPLY tint does not spread
     * to other views that share the same drawable. Nothing changes unless both ribbon views exist.
     */
    override fun showRibbon(@ColorRes backgroundColor: Int, @ColorRes textColor: Int, @StringRes text: Int) {
        val imgRibbon = ribbonImageView
        val txtRibbon = ribbonTextView
        if (imgRibbon != null && txtRibbon != null) {
            imgRibbon.setImageDrawable(ColorUtils.tintWithMode(context, imgRibbon.drawable.mutate(), backgroundColor, PorterDuff.Mode.MULTIPLY))
            txtRibbon.setText(text)
            txtRibbon.setTextColor(ContextCompat.getColor(context, textColor))
            txtRibbon.visibility = View.VISIBLE
            imgRibbon.visibility = View.VISIBLE
        }
    }

    /**
     * Hides both halves of the ribbon drawn by showRibbon.
     */
    override fun hideRibbon() {
        ribbonTextView?.visibility = View.GONE
        ribbonImageView?.visibility = View.GONE
    }

    override fun hideControlButton() {
        issueControlButton?.visibility = View.GONE
    }

    override fun showControlButton() {
        issueControlButton?.visibility = View.VISIBLE
    }

    override fun setControlButtonText(@StringRes resId: Int) {
        issueControlButton?.setText(resId)
    }

    override fun setControlButtonText(text: String) {
        issueControlButton?.text = text
    }

    /**
     * Default style. setControlButtonAvailableColors switches to the alternate text colors and
     * background, and the controller chooses between the two.
     */
    override fun setControlButtonNormalColors() {
        issueControlButton?.setTextColor(ContextCompat.getColorStateList(context, R.color.btn_kiosk_text_color))
        issueControlButton?.setBackgroundResource(R.drawable.btn_kiosk)
    }

    override fun setControlButtonAvailableColors() {
        issueControlButton?.setTextColor(ContextCompat.getColorStateList(context, R.color.btn_kiosk_content_available_text_color))
        issueControlButton?.setBackgroundResource(R.drawable.btn_kiosk_content_available)
    }

    /**
     * Disabled buttons ignore clicks, so onControlClick is not reached while disabled.
     */
    override fun setControlButtonEnabled(enabled: Boolean) {
        issueControlButton?.isEnabled = enabled
    }

    override fun showIssueSubscribeButton() {
        issueSubscribeButton?.visibility = View.VISIBLE
    }

    override fun hideIssueSubscribeButton() {
        issueSubscribeButton?.visibility = View.GONE
    }

    override fun showDeleteButton() {
        issueDeleteButton?.visibility = View.VISIBLE
    }

    override fun hideDeleteButton() {
        issueDeleteButton?.visibility = View.GONE
    }

    /**
     * The same button toggles between a download icon and a pause icon. Its click always goes to
     * onPauseDownloadClick, so the controller decides whether a click pauses or resumes.
     */
    override fun showResumeDownloadButton() {
        downloadControlButton?.let {
            val context = context
            val tintDrawable = ColorUtils.tintWithColorStateList(context, ContextCompat.getDrawable(context, R.drawable.ic_file_download),
                    R.color.btn_issue_download_control_icon)
            it.setImageDrawable(tintDrawable)
            it.visibility = View.VISIBLE
        }
    }

    override fun showPauseDownloadButton() {
        downloadControlButton?.let {
            val context = context
            val tintDrawable = ColorUtils.tintWithColorStateList(context, ContextCompat.getDrawable(context, R.drawable.ic_pause),
                    R.color.btn_issue_download_control_icon)
            it.setImageDrawable(tintDrawable)
            it.visibility = View.VISIBLE
        }
    }

    override fun hideDownloadControlButton() {
        downloadControlButton?.visibility = View.GONE
    }

    /**
     * newInstance takes purchaseMode before purchaseOptionsAvailable, the reverse of this method's
     * parameter order, so keep the arguments matched by name when editing.
     */
    override fun showAccessDeniedDialog(issue: Issue, purchaseOptionsAvailable: Boolean, purchaseMode: Boolean) {
        val fragmentManager = parentFragment?.childFragmentManager ?: return
        FragmentTransactions.addFragmentIfAbsent(fragmentManager, CannotOpenIssueDialogFragment.TAG) {
            CannotOpenIssueDialogFragment.newInstance(issue, purchaseMode, purchaseOptionsAvailable)
        }
    }

    /**
     * Adds the not-enough-space dialog built from the exception under its own tag, so it cannot
     * collide with the other dialogs.
     */
    override fun showNotEnoughSpaceErrorDialog(exception: NotEnoughFreeSpaceException) {
        val fragmentManager = parentFragment?.childFragmentManager ?: return
        FragmentTransactions.addFragmentIfAbsent(fragmentManager, NotEnoughSpaceDialogFragment.TAG) {
            NotEnoughSpaceDialogFragment.newInstance(exception, false)
        }
    }

    override fun showBillingUnavailableDialog() {
        val fragmentManager = parentFragment?.childFragmentManager ?: return
        FragmentTransactions.addFragmentIfAbsent(fragmentManager, BillingUnavailableDialogFragment.TAG) {
            BillingUnavailableDialogFragment()
        }
    }

    override fun showPackageNotFoundErrorDialog() {
        val fragmentManager = parentFragment?.childFragmentManager ?: return
        FragmentTransactions.addFragmentIfAbsent(fragmentManager, KioskNotFoundDialogFragment.TAG) {
            KioskNotFoundDialogFragment()
        }
    }

    /**
     * The cast throws ClassCastException if the view was inflated with a context that is not an
     * Activity.
     */
    override fun startPurchase(productId: String) {
        kioskPurchasesManager.startPurchase(context as Activity, productId)
    }

    override fun showUpdateAvailableDialog(issue: Issue) {
        val fragmentManager = parentFragment?.childFragmentManager ?: return
        // Passes a factory object instead of a lambda to build the update dialog.
        FragmentTransactions.addFragmentIfAbsent(fragmentManager, IssueUpdateDialogFragment.TAG, IssueUpdateAvailableDialogFactory(issue))
    }

    /**
     * Does nothing unless the context is a FragmentActivity. It sets result code 11 with the
     * purchase-screen action and both issue ids as extras, then finishes after the exit
     * transition, so the activity that started the preview receives them.
     */
    override fun closePreviewAndGoToPurchaseScreenForIssue(issue: BaseIssue) {
        (context as? FragmentActivity)?.let { fragmentActivity ->
            val intent = Intent()
            intent.action = "SHOW_PURCHASE_SCREEN"
            intent.putExtra("EXTRA_ISSUE_CONTENT_ID", issue.contentId)
            intent.putExtra("EXTRA_ISSUE_ID", issue.identifier)
            fragmentActivity.setResult(11, intent)
            fragmentActivity.supportFinishAfterTransition()
        }
    }

    override fun showConfirmDeleteIssueDialog(issue: Issue) {
        val fragmentManager = parentFragment?.childFragmentManager ?: return
        FragmentTransactions.addFragmentIfAbsent(fragmentManager, DeleteIssueDialogFragment.TAG) {
            DeleteIssueDialogFragment.newInstance(issue)
        }
    }

    /**
     * Builds the shared-element list from the thumbnail container, using the transition name set
     * in displayIssue, then starts the preview screen for a result with
     * REQUEST_CODE_PREVIEW_SCREEN.
     */
    override fun openIssuePreviewScreen(issue: Issue) {
        (context as? Activity)?.let { activity ->
            val intent = KioskIssuePreviewActivity.createIntent(context, issue)
            var options: ActivityOptionsCompat? = null
            val imageTransitionPair = thumbnailContainer?.let { container ->
                val transitionString = ViewCompat.getTransitionName(container)
                val pair = Pair<View, String>(container, transitionString)
                arrayListOf(pair)
            } ?: ArrayList<Pair<View, String>>()

            // On Lollipop and above, the status and navigation bar backgrounds join the transition
            // under the platform's reserved names, so they animate together with the thumbnail.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val window = activity.window
                val decor = window.decorView
                // hide the toolbar when its parent is scrolled completely out of view
                val actionBar: View = decor.findViewById(R.id.toolbar)!!
                // Hides the toolbar only when its parent is scrolled fully off screen. For
                // example, y = -200 with height 200 gives 200 >= 200 and hides it, while y = -150
                // gives 150 < 200 and keeps it. post() applies the change after the current frame.
                if (-(actionBar.parent as View).y >= (actionBar.parent as View).height) {
                    actionBar.post { actionBar.visibility = View.GONE }
                }
                // system bar background
                val statusBarBackground = decor.findViewById<View>(android.R.id.statusBarBackground)
                if (statusBarBackground != null) {
                    imageTransitionPair.add(Pair(statusBarBackground, Window.STATUS_BAR_BACKGROUND_TRANSITION_NAME))
                }
                val navigationBackground = decor.findViewById<View>(android.R.id.navigationBarBackground)
                if (navigationBackground != null) {
                    imageTransitionPair.add(Pair(navigationBackground, Window.NAVIGATION_BAR_BACKGROUND_TRANSITION_NAME))
                }
            }
            // Always assigned here, replacing the initial null, so toBundle() below is called on a
            // non-null value.
            options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, *imageTransitionPair.toTypedArray())
            ActivityCompat.startActivityForResult(activity, intent, REQUEST_CODE_PREVIEW_SCREEN, options.toBundle())
        }
    }

    /**
     * Lets the controller resolve strings through this view's resources without holding a Context
     * itself.
     */
    override fun getString(id: Int): String {
        return resources.getString(id)
    }

    /**
     * Resolves plural strings with the given quantity and format arguments for the controller.
     */
    override fun getQuantityString(id: Int, quantity: Int, vararg formatArgs: Any): String {
        return resources.getQuantityString(id, quantity, *formatArgs)
    }

    override fun setIssueAndPublicationName(issueName: String, publicationName: String) {
        issueTitleTextView?.text = issueName
        issuePublicationNameTextView?.text = publicationName
    }

    override fun setIssueDescription(description: CharSequence) {
        ViewHelper.setText(issueDescriptionTextView, description)
    }

    /**
     * No load happens here, so the transition signal is sent at once; otherwise a postponed
     * preview transition would wait for a thumbnail that never comes.
     */
    override fun showFallbackThumbnail() {
        issueThumbnailImageView?.setImageResource(R.drawable.fallback)
        startPendingTransition()
    }

    /**
     * override(Int.MIN_VALUE) is Glide's SIZE_ORIGINAL, so the image is decoded at its source size
     * instead of the view's size.
     */
    override fun showThumbnail(thumbnailUrl: Uri) {
        val imageView = issueThumbnailImageView
        if (imageView != null) {
            val requestManager = requireNotNull(glideRequestManager)
            requestManager.asDrawable().apply(RequestOptions().override(Int.MIN_VALUE)).load(thumbnailUrl)
                    .listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                            // start the pending transition even if the thumbnail could not be loaded
                            startPendingTransition()
                            // Returning false lets Glide keep its default handling of the target,
                            // such as setting an error drawable.
                            return false
                        }

                        override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                            startPendingTransition()
                            return false
                        }

                    })
                    .into(imageView)
        } else {
            // Without an ImageView there is nothing to load, but the signal is still sent so the
            // transition is not left postponed.
            startPendingTransition()
        }
    }

    override fun showUnknownDownloadErrorDialog() {
        val fragmentManager = parentFragment?.childFragmentManager ?: return
        FragmentTransactions.addFragmentIfAbsent(fragmentManager, DownloadErrorDialogFragment.TAG) {
            DownloadErrorDialogFragment()
        }
    }

    /**
     * A null issue passes a null id to the cleanup manager's dialog factory.
     */
    override fun showIssueCleanupDialog(issue: Issue?) {
        val fragmentManager = parentFragment?.childFragmentManager ?: return
        FragmentTransactions.addFragmentIfAbsent(fragmentManager, DIALOG_ISSUE_CLEANUP_TAG) {
            issueCleanupManager.createCleanupDialog(issue?.id)
        }
    }

    /**
     * Callbacks arrive for every activity in the app, and only the one whose identity hash equals
     * this view's context is forwarded. If the context wraps the activity rather than being it,
     * these never match.
     */
    override fun onActivityPaused(activity: Activity) {
        if (System.identityHashCode(activity) == System.identityHashCode(context)) {
            viewController?.onPause()
        }
    }

    override fun onActivityResumed(activity: Activity) {
        if (System.identityHashCode(activity) == System.identityHashCode(context)) {
            viewController?.onResume()
        }
    }

    /**
     * Remaining lifecycle callbacks are required by the interface and intentionally do nothing.
     */
    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    /**
     * Prevents [displayIssue] from injecting the dependencies of this view.
     */
    fun setInjected() {
        // Call before displayIssue when the lateinit fields were injected some other way, so the
        // parent fragment does not need to provide a component.
        needsInjection = false
    }

    /**
     * Starts the pending transition if the other listener called this method as well.
     * This can be used to synchronize the start of the pending transitions of
     * the view and the parent fragment.
     * @param external `true` if called from outside this view, `false` if called by this view itself
     */
    fun startPendingTransition(external: Boolean) {
        // Records which side signalled; calling the same side twice changes nothing until the
        // other side calls.
        if (external) {
            canStartPendingTransitionExternal = true
        } else {
            canStartPendingTransitionInternal = true
        }
        // only start pending transition when both listeners have fired
        if (canStartPendingTransitionExternal && canStartPendingTransitionInternal) {
            // The pre-draw listener waits until the next frame is laid out, so shared elements
            // have their final positions. It removes itself so it runs once, and returning true
            // lets that frame draw. The FragmentActivity cast throws for other contexts.
            viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    viewTreeObserver.removeOnPreDrawListener(this)
                    (context as FragmentActivity).supportStartPostponedEnterTransition()
                    pendingTransitionListener?.onPendingTransitionStarted()
                    return true
                }
            })
        }
    }

    /**
     * Formats the string resource with issue.identifier as its single argument.
     */
    private fun transitionNameWithPrefix(@StringRes prefix: Int, issue: BaseIssue): String {
        return getString(prefix, issue.identifier)
    }

    private fun getString(@StringRes stringRes: Int, vararg args: Any): String {
        return resources.getString(stringRes, *args)
    }

    /**
     * Marks the thumbnail as shown, which starts the pending transition in preview mode.
     */
    internal fun startPendingTransition() {
        // Only PREVIEW mode counts the thumbnail result as the internal signal. In other modes
        // this does nothing, and the postponed transition is not started from this view.
        viewController?.let {
            if (it.displayMode == IssueInfoView.DisplayMode.PREVIEW) {
                startPendingTransition(false)
            }
        }
    }

    /**
     * Implemented by the owner that needs to know when the postponed enter transition has begun.
     */
    interface PendingTransitionListener {
        fun onPendingTransitionStarted()
    }
}
