/*
 * Shows one issue's info header above a scrolling area of payment options, and collapses that
 * header as the user scrolls. The fragment reads an issue id and a hide flag from its arguments,
 * loads the issue through purchaseStore, delivers it on the main thread, and redraws the header.
 * It reloads whenever a KioskEmptyHolder event arrives on the bus between onStart and onStop.
 * PurchaseLayoutAnimator builds 1000 ms animators from the header's measured layout on each global
 * layout pass, then sets their play time from the scroll offset instead of running them. Views,
 * pending loads and the layout listener are dropped in onCustomDestroyView.
 */
package com.raltalor.purple.android.kiosk.purple.purchases;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.common.base.Preconditions;
import com.raltalor.purple.android.app.ActionBarConfig;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;
import com.raltalor.purple.android.kiosk.KioskNavigator;
import com.raltalor.purple.android.kiosk.database.DatabaseAccess;
import com.raltalor.purple.android.kiosk.purple.IssueInfoView;
import com.raltalor.purple.android.kiosk.purple.PurpleKioskContextActivityComponent;
import com.raltalor.purple.android.kiosk.purple.KioskEmptyHolder;
import com.raltalor.purple.android.kiosk.purple.KioskIssueInfoView;
import com.raltalor.purple.android.kiosk.purple.KioskSyncManager;
import com.raltalor.purple.android.kiosk.purple.PaymentOptionsFragment;
import com.raltalor.purple.android.kiosk.purple.PurpleKioskBaseFragment;
import com.raltalor.purple.android.kiosk.purple.util.StatusBarUtils;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Issue;
import com.raltalor.purple.android.kiosk.purple.tracking.events.purchase.PurchaseViewEvent;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fragment showing an issue together with its purchase options.
 */
public class PurchaseIssueFragment extends PurpleKioskBaseFragment {

    private static final Logger logger = LoggerFactory.getLogger(PurchaseIssueFragment.class);

    /**
     * Package-private so PurchaseFragmentInjector can assign it; every issue load in this fragment
     * goes through it.
     */
    KioskSyncManager purchaseStore;

    DatabaseAccess appSettings;

    KioskLifecycleManager kioskApp;

    /**
     * Read from the arguments in onCreate; true makes showIssueInfo use the PURCHASE_SUBSCRIPTION
     * display mode instead of PURCHASE.
     */
    private boolean hidePurchaseButton;

    protected KioskIssueInfoView issueInfoView;

    private NestedScrollView scroller;

    private View placeholderView;

    /**
     * Exists only between onViewCreated and onCustomDestroyView, where it is released and nulled.
     */
    private PurchaseLayoutAnimator layoutAnimator;

    /**
     * Created once per fragment, so the object unregistered in onStop is the same one that onStart
     * registered.
     */
    private final PrintAboStatusSubscriber busSubscriber = new PrintAboStatusSubscriber(this);

    /**
     * Used for every issue load, the payment options child and both log messages.
     */
    private String issueId;

    /**
     * Animators describe the fully collapsed header, and the scroll offset picks a play time from
     * 0 to 1000 ms, so collapsing follows the finger in both directions.
     */
    private static class PurchaseLayoutAnimator implements ViewTreeObserver.OnGlobalLayoutListener, NestedScrollView.OnScrollChangeListener {

        public final static LinearInterpolator interpolator = new LinearInterpolator();

        private final FragmentActivity activity;

        private final View placeholderView;

        protected final Context context;

        private final KioskIssueInfoView issueInfoView;

        private final NestedScrollView scroller;

        /**
         * Scrubbed together by setAnimationTime; within this class they are only positioned, never
         * started.
         */
        private final List<ValueAnimator> animators;

        /**
         * Reused on every layout pass to avoid allocating a new Rect each time.
         */
        private final Rect visibleFrame;

        private final View contentView;

        PurchaseLayoutAnimator(final FragmentActivity activity,
                               final KioskIssueInfoView issueInfoView,
                               final View placeholderView,
                               final NestedScrollView scroller) {
            this.activity = activity;
            context = issueInfoView.getContext();
            this.issueInfoView = issueInfoView;
            this.placeholderView = placeholderView;
            this.scroller = scroller;
            // From here on, every scroll change moves the animation.
            this.scroller.setOnScrollChangeListener(this);

            animators = new ArrayList<>();
            visibleFrame = new Rect();

            contentView = this.activity.getWindow().getDecorView().findViewById(android.R.id.content);
            // This listener stays registered until release() is called.
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }

        @Override
        public void onScrollChange(final NestedScrollView scrollView,
                                   final int scrollX,
                                   final int scrollY,
                                   final int oldScrollX,
                                   final int oldScrollY) {
            updateAnimationProgress(scrollX, scrollY);
        }

        @Override
        public void onGlobalLayout() {
            // the available screen estate is everything above the keyboard
            contentView.getWindowVisibleDisplayFrame(visibleFrame);
            final int fullHeight = contentView.getRootView().getHeight();
            final Point statusBarSize = StatusBarUtils.getStatusBarSize(activity);
            // Any gap below the visible frame beyond the status bar height counts as keyboard:
            // root height 1920, visible bottom 1200 and status bar 60 give 660 > 0, so visible; a
            // bottom of 1920 gives -60, so not.
            final boolean isKeyboardVisible = (fullHeight - visibleFrame.bottom - statusBarSize.y) > 0;
            if (isKeyboardVisible) {
                // The header is hidden only when it takes the whole scroller height, leaving no
                // room for the options above the keyboard.
                if (scroller.getHeight() == issueInfoView.getHeight()) {
                    // hide whole header for minimal size
                    issueInfoView.setVisibility(View.GONE);
                    placeholderView.setVisibility(View.GONE);
                }
            } else {
                // restore visibility
                issueInfoView.setVisibility(View.VISIBLE);
                placeholderView.setVisibility(View.VISIBLE);
            }

            // The animators are built from fresh measurements, and the current scroll offset is
            // then re-applied so the header matches where the user already is.
            animateIssueInfo();
            updateScrollProgress();
        }

        /**
         * Must be called when the view goes away; otherwise the content view keeps this animator
         * and the views it holds.
         */
        public void release() {
            contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }

        private void animateIssueInfo() {
            final View title = issueInfoView.findViewById(R.id.txt_issue_title);
            final View description = issueInfoView.findViewById(R.id.txt_issue_description);
            final View thumbnail = issueInfoView.findViewById(R.id.container_issue_thumb);
            final View details = issueInfoView.findViewById(R.id.btn_issue_control);
            final View container = issueInfoView.findViewById(R.id.container_ratio);

            final int containerWidth = issueInfoView.getMeasuredWidth();
            // Half the header height: the header ends shifted up by this much, and it is also the
            // scroll distance that completes the collapse.
            final float containerHeight = (float) issueInfoView.getMeasuredHeight() / 2;

            // issue info
            configureAnimator(ObjectAnimator.ofFloat(issueInfoView, View.TRANSLATION_Y, 0, -containerHeight));

            // issue title
            final int containerTop = issueInfoView.getPaddingTop();
            final int titleTop = title.getTop();
            final int titleHeight = title.getMeasuredHeight();
            final float translationBase = containerHeight / 2;
            final float thumbBottom = (float) containerTop;
            final int leftPadding = container.getPaddingLeft();
            final int controlButtonWidth = details.getMeasuredWidth();
            // The title's end width, never narrower than the control button; for example width
            // 1000, top padding 20, button 200 and left padding 40 give 1000 - 60 - 200 - 40 =
            // 700.
            final int titleWidth = kotlin.ranges.RangesKt.coerceAtLeast((containerWidth - containerTop * 3 - controlButtonWidth - leftPadding), controlButtonWidth);
            configureAnimator(ObjectAnimator.ofInt(title, new WidthProperty(), controlButtonWidth, titleWidth));
            // Relative to the header, which itself moves up by containerHeight, the title ends
            // centred a quarter height into the visible lower half, less the top padding. With
            // height 400, padding 20, titleTop 250 and titleHeight 40: -250 + 200 + (100 - 20) -
            // 20 = 10.
            configureAnimator(ObjectAnimator.ofFloat(title, View.TRANSLATION_Y, 0, -titleTop
                    + containerHeight
                    + (translationBase - titleHeight / 2.0f)
                    - thumbBottom));
            configureAnimator(ObjectAnimator.ofFloat(title, View.TRANSLATION_X, 0, -title.getLeft() + leftPadding));

            // description
            configureAnimator(ObjectAnimator.ofFloat(description, View.ALPHA, 1, 0));
            // It moves down by as much as the header moves up, so the description stays still on
            // screen while it fades out.
            configureAnimator(ObjectAnimator.ofFloat(description, View.TRANSLATION_Y, 0, containerHeight));
            configureAnimator(ObjectAnimator.ofFloat(description, View.TRANSLATION_X, 0, -description.getLeft() + leftPadding));

            // details
            final int detailsHeight = details.getMeasuredHeight();
            // The control button gets the same vertical centring as the title, using its own top
            // and height.
            final float topDifference = -details.getTop()
                    + containerHeight
                    + (translationBase - detailsHeight / 2.0f)
                    - thumbBottom;
            configureAnimator(ObjectAnimator.ofFloat(details, View.TRANSLATION_Y, 0, topDifference));

            // thumb
            configureAnimator(ObjectAnimator.ofFloat(thumbnail, View.ALPHA, 1, 0));
            configureAnimator(ObjectAnimator.ofFloat(thumbnail, View.SCALE_X, 1, 0.5f));
            configureAnimator(ObjectAnimator.ofFloat(thumbnail, View.SCALE_Y, 1, 0.5f));
            // Pivoting at the bottom-left corner makes the thumbnail shrink toward that corner
            // rather than its centre.
            thumbnail.setPivotX(0);
            thumbnail.setPivotY(thumbnail.getMeasuredHeight());
        }

        private void configureAnimator(final ValueAnimator animator) {
            // The scroll percentage is scaled onto this 1000 ms range in updateAnimationProgress.
            animator.setDuration(1000);
            animator.setInterpolator(interpolator);
            animators.add(animator);
        }

        private void updateScrollProgress() {
            updateAnimationProgress(scroller.getScrollX(), scroller.getScrollY());
        }

        private void updateAnimationProgress(final int scrollX, final int scrollY) {
            final int totalHeight = scroller.computeVerticalScrollRange();
            // The header collapses only if the content overflows the scroller by more than half
            // the header; otherwise there isn't enough scroll range to finish, so the header stays
            // expanded at time 0.
            if (totalHeight - scroller.getHeight() > issueInfoView.getHeight() / 2) {
                // For example, a header height of 400 needs 200 px of scroll: scrollY 50 gives
                // 0.25 and 250 ms, while scrollY 300 is clamped to 1.0 and 1000 ms.
                final float percentage = Math.min(1.0f, Math.max(0.0f, ((float) scrollY) / (issueInfoView.getMeasuredHeight() / 2)));
                setAnimationTime((long) (percentage * 1000));
            } else {
                setAnimationTime(0);
            }
        }

        private void setAnimationTime(final long value) {
            for (final ValueAnimator animation : animators) {
                animation.setCurrentPlayTime(value);
            }
        }
    }

    public PurchaseIssueFragment() {
        super(true);
    }

    /**
     * Shows the purchase button; use the two-argument form to hide it.
     */
    public static PurchaseIssueFragment newInstance(final Issue issue) {
        return newInstance(issue.getId(), false);
    }

    /**
     * These argument keys must match the ones onCreate reads back.
     */
    public static PurchaseIssueFragment newInstance(final String issueId, final boolean hidePurchaseButton) {
        final PurchaseIssueFragment fragment = new PurchaseIssueFragment();
        final Bundle args = new Bundle();
        args.putString("issue_id", issueId);
        args.putBoolean("hidePurchaseButton", hidePurchaseButton);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void performInjection(final PurpleKioskContextActivityComponent component) {
        component.inject(this);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Throws if the fragment was built without arguments, so create it through newInstance.
        final Bundle arguments = Preconditions.checkNotNull(getArguments());
        issueId = arguments.getString("issue_id");
        hidePurchaseButton = arguments.getBoolean("hidePurchaseButton");
    }

    @Override
    protected View onCustomCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_kiosk_purchase_issue, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        scroller = view.findViewById(R.id.scroller_purchase_options);
        issueInfoView = view.findViewById(R.id.kiosk_issue_info);
        // The header needs its own injection before refreshIssueInfo calls displayIssue on it
        // below.
        getPurpleKioskContextActivityComponent().inject(issueInfoView);
        placeholderView = view.findViewById(R.id.preview_issue_info_placeholder);

        // The animator needs the scroller and header found first, and it attaches its listeners
        // immediately.
        layoutAnimator = new PurchaseLayoutAnimator(getActivity(),
                                                    issueInfoView,
                                                    placeholderView,
                                                    scroller);

        final FragmentManager fragmentManager = getChildFragmentManager();
        // After recreation, the child manager restores an existing payment options fragment;
        // adding one only into an empty container avoids a second copy.
        if (fragmentManager.findFragmentById(R.id.container_payment_options) == null) {
            final PaymentOptionsFragment paymentOptions = PaymentOptionsFragment.newInstanceForIssue(issueId);
            fragmentManager.beginTransaction()
                           .add(R.id.container_payment_options, paymentOptions)
                           .commit();
        }

        // This is the first load; later loads come from bus events.
        refreshIssueInfo();
    }

    @Override
    public void onStart() {
        super.onStart();
        logger.debug("onStart");
        // Status events reach the fragment from here until onStop.
        mEventBus.register(busSubscriber);

        final KioskNavigator kioskProvider = kioskApp.getKioskProvider();
        // This load only feeds tracking, not the display, and tracking is skipped when there is no
        // navigator.
        if (kioskProvider != null) {
            purchaseStore.getIssueById(issueId)
                         .subscribe(
                                 (issue) -> trackPurchaseView(kioskProvider, issue),
                                 this::logTrackingError
                                                                                 );
        }
    }

    private static void trackPurchaseView(final KioskNavigator kioskProvider,
                                          final Issue issue) throws Exception{
        kioskProvider.trackEvent(new PurchaseViewEvent(issue));
    }

    private void logTrackingError(final Throwable throwable) throws Exception {
        logger.warn("Could not track purchase view: {}", issueId);
    }

    @Override
    public void onStop() {
        // Stops status reloads while the fragment is not started.
        mEventBus.unregister(busSubscriber);
        super.onStop();
    }

    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCustomDestroyView() {
        super.onCustomDestroyView();
        // clear cancels pending loads, so showIssueInfo can't run against the nulled header;
        // unlike dispose, it leaves the container usable when the view is recreated.
        disposables.clear();
        scroller = null;
        if (issueInfoView != null) {
            // The header is recycled before its reference is dropped.
            issueInfoView.recycle();
            issueInfoView = null;
        }
        placeholderView = null;
        if (layoutAnimator != null) {
            layoutAnimator.release();
            layoutAnimator = null;
        }
    }

    @Override
    public ActionBarConfig getActionBarConfig() {
        return new ActionBarConfig(true, false, false, null, true, false, true, false);
    }

    private static final class PrintAboStatusSubscriber {

        private final PurchaseIssueFragment fragment;

        PrintAboStatusSubscriber(final PurchaseIssueFragment fragment) {
            this.fragment = fragment;
        }

        @Subscribe
        public void onPrintAboStatusChanged(final KioskEmptyHolder __) {
            fragment.onPrintAboStatusChanged2(__);
        }
    }

    /**
     * The event's content is ignored; any status change just reloads the issue.
     */
    protected void onPrintAboStatusChanged2(final KioskEmptyHolder __) {
        logger.debug("onPrintAboStatusChanged");
        refreshIssueInfo();
    }

    private void refreshIssueInfo() {
        // Results are moved to the main thread because showIssueInfo touches views; they are
        // tracked in disposables so onCustomDestroyView can cancel them.
        disposables.add(
                purchaseStore.getIssueById(issueId)
                             .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                             .subscribe(
                                     this::showIssueInfo,
                                     this::logUpdateError));
    }

    private void logUpdateError(final Throwable throwable) throws Exception {
        logger.warn("Could not update issue: {}", issueId, throwable);
    }

    private void showIssueInfo(final Issue issue) {
        if (hidePurchaseButton) {
            issueInfoView.displayIssue(issue, this, IssueInfoView.DisplayMode.PURCHASE_SUBSCRIPTION);
        } else {
            issueInfoView.displayIssue(issue, this, IssueInfoView.DisplayMode.PURCHASE);
        }
    }

}
