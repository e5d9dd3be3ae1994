/*
 * Shows the kiosk's publications (channels) as pages in a swipeable pager, with a page indicator,
 * previous/next arrows, pull-to-refresh and an optional tutorial overlay. A kiosk load reported
 * through onIssueLoaded goes to loadChannels, which combines the publication list, layout styles
 * and tutorial config off the main thread; setChannels then fills the adapter, sets up the
 * indicator, picks the page and may show the tutorial. Which page is selected comes from
 * currentChannelIndex and pendingPublicationId, kept through pause, view recreation, refresh and
 * saved state. Listeners are registered in onStart and removed in onStop, and the action URL
 * handler is added in onResume and removed in onPause. Taps on issues arrive through a bus
 * subscriber and open either the article pager or the home fragment.
 */
package com.raltalor.purple.android.kiosk.purple.channels;

import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.raltalor.purple.android.app.ActionBarConfig;
import com.raltalor.purple.android.app.ActionUrl;
import com.raltalor.purple.android.app.ActionUrlHandler;
import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.FontManager;
import com.raltalor.purple.android.app.FullscreenHost;
import com.raltalor.purple.android.app.NavigationHost;
import com.raltalor.purple.android.app.TransitionType;
import com.raltalor.purple.android.app.menu.NavigationRepository;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.errors.ErrorReporter;
import com.raltalor.purple.android.commons.color.ColorUtils;
import com.raltalor.purple.android.commons.connectivity.ConnectivityListener;
import com.raltalor.purple.android.commons.connectivity.ConnectivityService;
import com.raltalor.purple.android.commons.connectivity.NetworkType;
import com.raltalor.purple.android.commons.persistence.PersistentDataService;
import com.raltalor.purple.android.commons.util.ActivityUtils;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;
import com.raltalor.purple.android.kiosk.KioskManager;
import com.raltalor.purple.android.kiosk.KioskNavigator;
import com.raltalor.purple.android.kiosk.KioskService;
import com.raltalor.purple.android.kiosk.purple.IssueNumberComparator;
import com.raltalor.purple.android.kiosk.purple.IssueUtils;
import com.raltalor.purple.android.kiosk.purple.PurpleKioskContextActivityComponent;
import com.raltalor.purple.android.kiosk.purple.KioskFragmentFactory;
import com.raltalor.purple.android.kiosk.purple.KioskSyncManager;
import com.raltalor.purple.android.kiosk.purple.PurpleKioskBaseFragment;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Bundle2;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Issue;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Publication;
import com.raltalor.purple.android.kiosk.purple.tracking.event.ChannelOpenedEvent;
import com.raltalor.purple.android.kiosk.purple.tracking.event.statistics.ChannelViewedEvent;
import com.raltalor.purple.android.kiosk.purple.tutorial.TutorialConfig;
import com.raltalor.purple.android.kiosk.purple.tutorial.TutorialOverlay;
import com.raltalor.purple.android.plugin.PluginLocator;
import com.raltalor.purple.android.plugin.buzzhelper.BuzzHelper;
import com.squareup.otto.Subscribe;
import com.viewpagerindicator.CirclePageIndicator;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.common.base.Optional;
import com.raltalor.purple.android.commons.deeplink.PurpleUrlPatterns;

import kotlin.collections.CollectionsKt;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fragment displaying the channel feed. It contains a view pager
 * which allows to swipe through all defined {@link Publication} (channels).
 */
public class ChannelFeedFragment extends PurpleKioskBaseFragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, ViewPager.OnPageChangeListener, ActionUrlHandler,
        ConnectivityListener, KioskManager.KioskListener {

    private static final Logger LOG = LoggerFactory.getLogger(ChannelFeedFragment.class);

    /**
     * Optional Argument allowing to specify which Publication should be displayed
     * when the ChannelFeed is loaded.
     */
    private static final String ARG_PUBLICATION_ID = "ARG_PUBLICATION_ID";

    /**
     * Bundle key for the selected pager position; onSaveViewState writes it only after channels
     * are loaded, and onActivityCreated reads it back.
     */
    private static final String STATE_CURRENT_PUBLICATION = "state_current_publication";

    /**
     * The first capture group of this pattern is taken as the publication id in handleActionUrl.
     */
    private static final Pattern PUBLICATION_URL_PATTERN = PurpleUrlPatterns.publicationOpenPattern;

    /**
     * Kiosk sync source: the fragment listens to it between onStart and onStop, asks it to refresh
     * on pull, and checks isSyncInProgress() so the spinner stays on during a sync.
     */
    KioskSyncManager eventBus;

    PersistentDataService preferences;

    KioskLifecycleManager kioskController;

    /**
     * Used for ownership and availability checks on issues and passed to the publication loader.
     */
    KioskService articleFilter;

    FontManager appState;

    KioskFragmentFactory contentFactory;

    ActionUrlManager actionUrlManager;

    ErrorReporter kioskTracker;

    PluginLocator pluginManager;

    @Nullable
    private ViewPager pager;

    @Nullable
    private CirclePageIndicator pageIndicator;

    @Nullable
    private ShowcaseView helpOverlay;

    @Nullable
    private TutorialOverlay tutorialOverlay;

    @Nullable
    private ChannelCollector channelCollector;

    @Nullable
    private TutorialConfigManager channelArticles;

    /**
     * Page to select after the next load; updated on pause, view destruction and refresh, restored
     * from state, and clamped to the item range in setChannels.
     */
    private int currentChannelIndex;

    /**
     * Publication id read from the arguments; setChannels turns it into an index once and then
     * clears it.
     */
    @Nullable
    private String pendingPublicationId;

    @Nullable
    private PublicationPagerAdapter pagerAdapter;

    @Nullable
    private AppCompatImageView previousButton;

    @Nullable
    private AppCompatImageView nextButton;

    @Nullable
    private ViewState layoutStyles;

    @Nullable
    private TutorialConfig tutorialStyle;

    /**
     * Copied from the current layout style in configurePageIndicator; onPageSelected changes the
     * arrows' visibility only when this is true.
     */
    private boolean arrowsVisible;

    /**
     * Set by setChannels and reset by onRefresh; decides what onResume does and whether the
     * position is saved.
     */
    private boolean channelsLoaded;

    @Nullable
    private SwipeRefreshLayout refreshLayout;

    ConnectivityService connectivity;

    /**
     * Holds channel load subscriptions; cleared in onDestroyView so a late result does not reach
     * views that have been released.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Last refreshing value from a non-full refresh update; onResume uses it to show the spinner
     * again if a load was still pending while paused.
     */
    private boolean loadPending;

    /**
     * Stays FADE when the resource value cannot be parsed in onCreate.
     */
    @NonNull
    private TransitionType articleTransition = TransitionType.FADE;

    /**
     * Creates a new instance of this Fragment.
     *
     * @param publicationId Optional id of the {@link Publication} to display at startup.
     * @return The {@link ChannelFeedFragment}.
     */
    public static ChannelFeedFragment newInstance(@Nullable String publicationId) {
        final ChannelFeedFragment fragment = new ChannelFeedFragment();
        // An arguments bundle is always attached, even without an id, so instances made here have
        // arguments for applyPublicationArgument to read.
        final Bundle args = new Bundle();
        if (publicationId != null) {
            args.putString(ARG_PUBLICATION_ID, publicationId);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void performInjection(@NonNull PurpleKioskContextActivityComponent component) {
        component.inject(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate rather than with the view, so the adapter and its items outlive view
        // recreation; onViewCreated attaches it to each new pager.
        pagerAdapter = new PublicationPagerAdapter(this, contentFactory);

        channelCollector = new ChannelCollector(getContext(), appState, kioskTracker);
        // savedInstanceState is null on first creation and is passed on as is to both helpers.
        channelCollector.restoreState(savedInstanceState);

        channelArticles = new TutorialConfigManager(getContext(), appState, kioskTracker);
        channelArticles.onRestoreInstanceState(savedInstanceState);

        // An unknown transition name makes fromValue throw IllegalArgumentException, which is
        // logged and leaves the FADE default.
        final String articleTransitionName = getResources().getString(R.string.channel_article_transition);
        try {
            articleTransition = TransitionType.fromValue(articleTransitionName);
        } catch (IllegalArgumentException e) {
            LOG.warn("Invalid value for channel article transition: {}", articleTransitionName);
        }
    }

    @Override
    protected View onCustomCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_kiosk_channel_feed, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        pager = view.findViewById(R.id.pager_channels);
        pager.setPageMargin(0);
        pager.addOnPageChangeListener(this);
        pager.setAdapter(pagerAdapter);

        pageIndicator = view.findViewById(R.id.channel_page_indicator);
        final CirclePageIndicator indicator = pageIndicator;
        indicator.setSnap(true);
        indicator.setViewPager(pager);

        // Go to previous/next page when buttons are clicked
        previousButton = view.findViewById(R.id.channel_prev_button);
        AppCompatImageView previousButton = this.previousButton;
        previousButton.setOnClickListener(this);
        nextButton = view.findViewById(R.id.channel_next_button);
        AppCompatImageView nextButton = this.nextButton;
        nextButton.setOnClickListener(this);

        Context context = getContext();
        ColorUtils.tint(context, previousButton.getDrawable(), R.color.kiosk_channel_feed_page_arrow_color);
        ColorUtils.tint(context, nextButton.getDrawable(), R.color.kiosk_channel_feed_page_arrow_color);

        final SwipeRefreshLayout layout = view.findViewById(R.id.swipeRefreshLayout);
        // Pull distance of 200 dp converted to pixels, so a density of 2.0 gives 400 px.
        final int refreshTriggerDistance = (int) (200 * getResources().getDisplayMetrics().density);
        layout.setDistanceToTriggerSync(refreshTriggerDistance);
        layout.setColorSchemeResources(R.color.kiosk_progress_color);
        layout.setOnRefreshListener(this);
        // Posted so the spinner is turned on after the layout is attached rather than during view
        // creation.
        layout.post(() -> startRefreshing(layout));
        refreshLayout = layout;
    }

    private static void startRefreshing(SwipeRefreshLayout layout) {
        layout.setRefreshing(true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without a saved value the index keeps its earlier value, which is 0 on a fresh instance.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(STATE_CURRENT_PUBLICATION)) {
                currentChannelIndex = savedInstanceState.getInt(STATE_CURRENT_PUBLICATION);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The subscriber object delivers issue-click events; the same instance is unregistered in
        // onStop.
        mEventBus.register(eventListener);
        eventBus.addListener(this);
        connectivity.addListener(this);
        // Checked on every start so a publication id set through the arguments is picked up.
        applyPublicationArgument();
    }

    @Override
    public void onResume() {
        super.onResume();
        actionUrlManager.addActionUrlHandler(this);

        // A load that was pending while paused gets its spinner back; once loaded, the spinner is
        // cleared, the indicator is redone for the current orientation and page events are sent
        // again for the shown item.
        if (!channelsLoaded && loadPending && !refreshLayout.isRefreshing()) {
            setRefreshState(true, false);
        } else if (channelsLoaded) {
            setRefreshState(false, false);
            configurePageIndicator();
            onPageSelected(pager.getCurrentItem());
        }

        final NavigationRepository navigationRepository = kioskController.getMenu();
        if (navigationRepository != null) {
            // Marks the feed entry as selected in the navigation menu.
            navigationRepository.selectItem("purple://kiosk/feed/open");
        }

        setPluginEnabled(true);
    }

    @Override
    public void onPause() {
        setPluginEnabled(false);
        // Stored so the same page is selected when channels are set again.
        currentChannelIndex = pager.getCurrentItem();
        actionUrlManager.removeActionUrlHandler(this);
        super.onPause();
    }

    @Override
    public void onStop() {
        eventBus.removeListener(this);
        mEventBus.unregister(eventListener);
        connectivity.removeListener(this);
        super.onStop();
    }

    /**
     * Called from onSaveInstanceState; before the first load nothing is written, so an older saved
     * index is not overwritten with 0.
     */
    protected void onSaveViewState(Bundle outState) {

        // Only write the current item once the channels have been loaded.
        if (pager != null && channelsLoaded) {
            outState.putInt(STATE_CURRENT_PUBLICATION, pager.getCurrentItem());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Disposes pending channel loads before the view fields are nulled below.
        disposables.clear();

        if (tutorialOverlay != null) {
            tutorialOverlay.dismiss();
            tutorialOverlay = null;
        }
        if (pager != null) {
            // Keeps the page across view recreation; the adapter, created in onCreate, keeps its
            // items.
            currentChannelIndex = pager.getCurrentItem();
            pager.removeOnPageChangeListener(this);
            pager = null;
        }
        pageIndicator = null;
        if (previousButton != null) {
            previousButton.setOnClickListener(null);
            previousButton = null;
        }
        if (nextButton != null) {
            nextButton.setOnClickListener(null);
            nextButton = null;
        }
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(null);
            refreshLayout = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        onSaveViewState(outState);
        if (channelCollector != null) {
            channelCollector.saveState(outState);
        }
        if (channelArticles != null) {
            channelArticles.onSaveInstanceState(outState);
        }
    }

    @Override
    public ActionBarConfig getActionBarConfig() {
        return new ActionBarConfig(true, false, false, "", true, false, true, true);
    }

    /**
     * Go to previous or next publication depending of what arrow button is clicked
     */
    @Override
    public void onClick(@Nullable View v) {
        // Bounds-checked paging: with 3 channels at position 2, next does nothing because 2 < 2 is
        // false; at position 0, previous does nothing.
        final int position = pager.getCurrentItem();
        boolean nextClicked = v.equals(nextButton);
        boolean prevClicked = v.equals(previousButton);
        if (nextClicked) {
            if (position < pagerAdapter.getCount() - 1) {
                pager.setCurrentItem(position + 1);
            }
        } else if (prevClicked) {
            if (position > 0) {
                pager.setCurrentItem(position - 1);
            }
        }
    }

    /**
     * Show previous/next page arrows or hide them for first/last page
     */
    @Override
    public void onPageSelected(int position) {
        // Sends two tracking events and shows the channel's display name for a non-empty list.
        // Arrows: with 3 channels, position 0 hides previous and position 2 hides next; with an
        // empty list size - 1 is -1, so next is hidden.
        List<Publication> channels = pagerAdapter.getItems();
        if (!channels.isEmpty()) {

            final Publication channel = channels.get(position);
            final KioskNavigator kioskNavigator = kioskController.getKioskProvider();
            if (kioskNavigator != null) {
                kioskNavigator.trackEvent(new ChannelOpenedEvent(channel));
                kioskNavigator.trackEvent(new ChannelViewedEvent(channel));
            }

            final AppCompatActivity activity = ActivityUtils.getAppCompatActivity(this);
            if (activity instanceof NavigationHost) {
                ((NavigationHost) activity).showPage(channel.getDisplayName());
            }

        }
        if (arrowsVisible) {
            previousButton.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            nextButton.setVisibility(position >= channels.size() - 1 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Pull-to-refresh works only while the pager is idle and the device is online, so a
        // sideways swipe cannot start a refresh.
        refreshLayout.setEnabled(state == ViewPager.SCROLL_STATE_IDLE && connectivity.isConnected());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // not interested
    }

    // Refresh and KioskListener

    @Override
    public void onRefresh() {
        // Offline pulls are ignored; channelsLoaded goes false so onResume treats the feed as
        // loading until setChannels runs again.
        if (connectivity.isConnected()) {
            // Remember the selected Kiosk item when reloading is requested.
            if (pager != null) {
                currentChannelIndex = pager.getCurrentItem();
            }

            // Reset the loaded state and start a new load.
            channelsLoaded = false;
            eventBus.refresh();
        }
    }

    @Override
    public void onLoadStarted() {
        setRefreshState(true, false);
    }

    @Override
    public void onLoadFinished() {
        setRefreshState(false, false);
    }

    @Override
    public void onError(KioskManager.ErrorType type, Exception e, Bundle2 kiosk, boolean canceled) {
        // Any load error, canceled or not, only stops the spinner; the pages shown stay as they
        // are.
        setRefreshState(false, false);
    }

    public void onKioskUpdateStarted() {
        setRefreshState(true, false);
    }

    @Override
    public void onCancelled() {
        setRefreshState(false, false);
    }

    @Override
    public void onIssueLoaded(Bundle2 kiosk, boolean viaNetwork) {
        // Each loaded kiosk starts a new channel load; a null kiosk is only logged.
        loadPublications(kiosk);
    }

    // Connectivity

    @Override
    public void onConnected(@NonNull NetworkType networkType) {
        // Connecting only re-enables the pull; it does not start a load.
        refreshLayout.setEnabled(true);
    }

    @Override
    public void onDisconnected() {
        // Going offline stops any spinner and blocks new pulls.
        refreshLayout.setRefreshing(false);
        refreshLayout.setEnabled(false);
    }

    @Override
    public boolean handleActionUrl(ActionUrl action) {
        // Returns true only when the URL matches and the id is among the loaded pages; before a
        // load or for an unknown id it returns false.
        boolean handled = false;
        Uri uri = action.getUri();
        Matcher matcher = PUBLICATION_URL_PATTERN.matcher(uri.toString());
        if (matcher.matches()) {
            String targetId = matcher.group(1);
            int index = IssueUtils.indexOfPublication(pagerAdapter.getItems(), targetId);
            if (index != -1) {
                pager.setCurrentItem(index);
                handled = true;
            }
        }
        return handled;
    }

    /**
     * Bus subscriber that holds a reference to the fragment and forwards issue-click events to
     * handleArticleOpenEvent.
     */
    private static final class ArticleOpenSubscriber {

        private final ChannelFeedFragment fragment;

        private ArticleOpenSubscriber(ChannelFeedFragment fragment) {
            this.fragment = fragment;
        }

        @Subscribe
        public void onOpenChannelArticle(IssueClickEvent event) {
            fragment.handleArticleOpenEvent(event);
        }
    }

    protected void handleArticleOpenEvent(IssueClickEvent event) {
        // Clicks are ignored while the tutorial's showcase view is visible.
        boolean helpVisible = helpOverlay != null && helpOverlay.getVisibility() == View.VISIBLE;
        if (helpVisible) {
            // Do nothing, don't progress if the tutorial is visible.
            return;
        }

        Issue issue = event.getIssue();
        // Non-promo issues always open; promo issues open only when owned, otherwise the home
        // fragment is shown.
        boolean articleAllowed = !issue.isPromo() || articleFilter.isOwned(issue);
        if (articleAllowed) {
            openArticle(issue);
        } else {
            // Open home for promo issues.
            kioskController.openFragment(contentFactory.createHomeFragment());
        }
    }

    /**
     * One instance for the fragment's lifetime, so register and unregister use the same object.
     */
    private final ArticleOpenSubscriber eventListener = new ArticleOpenSubscriber(this);

    @Override
    public void onArgumentsChanged() {
        applyPublicationArgument();
    }

    // State

    private void setPluginEnabled(final boolean enabled) {
        if (enabled) {
            BuzzHelper.showBuzz(pluginManager);
        } else {
            BuzzHelper.hideBuzz(pluginManager);
        }
    }

    // Load

    /**
     * Reads Channel Feed optional argument and if present, stores its value
     * for set the current channel when channel loading is finished.
     */
    private void applyPublicationArgument() {
        final Bundle args = getArguments();
        // The id is removed after reading so it is applied once and not on every onStart. If pages
        // are already loaded they are set again with the last styles to select the target;
        // otherwise the id waits for the next load.
        if (args.containsKey(ARG_PUBLICATION_ID)) {
            pendingPublicationId = args.getString(ARG_PUBLICATION_ID);
            args.remove(ARG_PUBLICATION_ID);

            // Reuse the already loaded publications and select the target Publication
            final List<Publication> channels = new ArrayList<>(pagerAdapter.getItems());
            if (!channels.isEmpty()) {
                setChannels(channels, layoutStyles, tutorialStyle);
            }
        }
    }

    private void loadPublications(@Nullable Bundle2 kiosk) {
        if (kiosk != null) {
            loadChannels(kiosk.getSections());
        } else {
            LOG.warn("loadPublications: kiosk is null");
        }
    }

    private void loadChannels(List<Publication> publications) {
        final Observable<ViewState> layoutObservable = channelCollector.load();
        final Observable<Optional<TutorialConfig>> tutorialObservable = channelArticles.getTutorialConfig();
        // zip waits for one item from each of the three sources; firstOrError takes the first
        // combined result and reports an error if none arrives.
        final Observable<ChannelLoadResult> resultObservable = Observable.zip(
                IssueUtils.loadPublications(publications, true, articleFilter, true).toObservable(),
                layoutObservable, tutorialObservable, ChannelLoadResult::new);

        // Runs on the io scheduler and delivers on the main thread, because setChannels touches
        // views.
        final Disposable disposable = resultObservable
                .firstOrError()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> applyLoadedChannels(result), e -> logLoadError(e));
        disposables.add(disposable);
    }

    private void applyLoadedChannels(ChannelLoadResult result) throws Exception {
        final List<Publication> channels = result.getPublications();
        final ViewState layoutStyles = result.getLayoutStyles();
        // An absent tutorial config becomes null, which stops showTutorial from offering one.
        final TutorialConfig tutorialStyle = result.getTutorialResult().orNull();
        setChannels(channels, layoutStyles, tutorialStyle);
    }

    private static void logLoadError(Throwable error) throws Exception {
        LOG.warn("Failed to load channels: {}", error);
    }

    void setChannels(
            List<Publication> channels,
            ViewState layoutStyles,
            @Nullable TutorialConfig tutorialStyle
            ) {
        this.layoutStyles = layoutStyles;
        this.tutorialStyle = tutorialStyle;
        setRefreshState(false, false);

        channelsLoaded = true;

        if (pendingPublicationId != null) {
            // The lookup may return -1 for an unknown id; the clamp below then selects page 0.
            currentChannelIndex = IssueUtils.indexOfPublication(channels, pendingPublicationId);
            pendingPublicationId = null;
        }
        final int itemCount = channels.size();
        // Clamps into range: with 4 channels an index of 7 gives min(3, 7) = 3, -1 gives 0, and an
        // empty list gives max(0, -1) = 0.
        final int publicationIndex = Math.max(0, Math.min(itemCount - 1, currentChannelIndex));

        // give adapter the new channels
        pagerAdapter.setItems(channels, layoutStyles);

        // set indicator to show layout style
        configurePageIndicator();
        pager.setCurrentItem(publicationIndex);

        // send events for the selected channel
        onPageSelected(publicationIndex);

        if (!channels.isEmpty()) {
            showTutorial();
        }
    }

    private void configurePageIndicator() {
        final int count = pagerAdapter.getCount();
        // Orientation chooses between the landscape and portrait style from the last loaded layout
        // styles.
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        final LayoutStyle style;
        if (landscape) {
            style = layoutStyles.getLandscapeStyle();
        } else {
            style = layoutStyles.getPortraitStyle();
        }
        arrowsVisible = style.showArrows;

        // The indicator is hidden for zero or one page even when the style asks for it.
        final boolean indicatorVisible = style.showIndicator && count > 1;
        pageIndicator.setVisibility(indicatorVisible ? View.VISIBLE : View.GONE);
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pageIndicator.getLayoutParams();
        // A null or unknown position string falls back to centering, like "center".
        if ("center".equals(style.indicatorPosition)) {
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else if ("left".equals(style.indicatorPosition)) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else if ("right".equals(style.indicatorPosition)) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        pageIndicator.requestLayout();
    }

    private void showTutorial() {
        // helpOverlay is not cleared in this class, so a fragment instance shows the tutorial at
        // most once.
        if (helpOverlay != null) {
            return;
        }
        // Offered only when the resource flag is on, a tutorial config was loaded and the stored
        // finished flag is still false.
        final boolean offerTutorial = getResources().getBoolean(R.bool.kiosk_help_overlays_enabled)
                && tutorialStyle != null;
        final boolean tutorialFinished = preferences.restore(
                R.string.pref_kiosk_channel_feed_tutorial_finished, false);

        if (offerTutorial && !tutorialFinished) {
            final FragmentActivity activity = getActivity();
            if (activity instanceof FullscreenHost) {
                ((FullscreenHost) activity).isFullscreen();
            }
            // The callback stores the finished flag so later instances skip the tutorial.
            tutorialOverlay = new TutorialOverlay(activity, tutorialStyle,
                    () -> markTutorialFinished());
            helpOverlay = tutorialOverlay.show();
        }
    }

    private void markTutorialFinished() {
        preferences.store(R.string.pref_kiosk_channel_feed_tutorial_finished, true);
        tutorialOverlay = null;
    }

    private void openArticle(@NonNull Issue issue) {
        final Bundle arguments = IssueUtils.createChannelArgs(issue, null, null);

        final List<Issue> articles;
        final List<String> articleIds;
        // With paging on, the reader gets the ids of this publication's thumbnails that are still
        // present and owned, sorted by issue number; otherwise it gets only this issue. Both open
        // at the tapped issue's id.
        if (getResources().getBoolean(R.bool.presenter_channel_article_paging_enabled)) {
            articles = issue.getPublication().getThumbnails();
            // Filter out removed articles.
            final List<Issue> availableArticles = CollectionsKt.filter(articles, articleFilter::hasIssue);

            // Filter out articles that haven't been purchased.
            final List<Issue> availableAndOwnedArticles = CollectionsKt.filter(availableArticles, articleFilter::isOwned);

            // Sort the articles by issue number.
            final List<Issue> sortedArticles = CollectionsKt.sortedWith(availableAndOwnedArticles,
                    IssueNumberComparator.COMPARATOR);
            articleIds = CollectionsKt.map(sortedArticles, Issue::getId);
        } else {
            // Open single article by default.
            articleIds = Collections.singletonList(issue.getId());
        }

        kioskController.openContent(articleIds, issue.getId(), arguments, articleTransition);

        // Remove refreshing indicator in case it was started by channel feed load.
        setRefreshState(false, true);
    }

    private void setRefreshState(boolean refreshing, boolean fullUpdate) {
        final SwipeRefreshLayout layout = refreshLayout;
        // Posted to the layout; the spinner ends up on if either the caller asks for it or a sync
        // is in progress.
        layout.post(() -> updateRefreshing(layout, refreshing));
        if (!fullUpdate) {
            // Only non-full updates record the pending state, and stopping re-enables the pull
            // only while connected.
            loadPending = refreshing;
            if (!refreshing) {
                layout.setEnabled(connectivity.isConnected());
            }
        }
    }

    private void updateRefreshing(SwipeRefreshLayout layout, boolean refreshing) {
        layout.setRefreshing(eventBus.isSyncInProgress() || refreshing);
    }
}
