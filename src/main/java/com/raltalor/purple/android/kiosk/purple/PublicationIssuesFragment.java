/*
 * Shows the kiosk's issue grid for the filter chosen in a publications spinner, with
 * pull-to-refresh and a promo view that slides with the first grid row. A KioskFragmentViewModel
 * owns the publications, issues, promo and loading states; the fragment observes them with the
 * view lifecycle and sends spinner picks, action-URL publication ids and argument publication ids
 * back to it. Purchase and connectivity listeners live from onStart to onStop, and the action URL
 * handler lives from onResume to onPause. Data returned from a started activity is kept until the
 * next onResume, which then opens a publication or a named fragment. Each scroll recomputes
 * whether swipe refresh is allowed and where the promo sits.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.transition.ChangeBounds;
import android.transition.ChangeImageTransform;
import android.transition.ChangeTransform;
import android.transition.Fade;
import android.transition.TransitionSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.raltalor.purple.android.app.ActionBarConfig;
import com.raltalor.purple.android.app.ActionUrl;
import com.raltalor.purple.android.app.ActionUrlHandler;
import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.NavigationHost;
import com.raltalor.purple.android.app.menu.NavigationRepository;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.connectivity.ConnectivityListener;
import com.raltalor.purple.android.commons.connectivity.ConnectivityService;
import com.raltalor.purple.android.commons.connectivity.NetworkType;
import com.raltalor.purple.android.commons.deeplink.PurpleUrlPatterns;
import com.raltalor.purple.android.commons.persistence.PersistentDataService;
import com.raltalor.purple.android.commons.util.FragmentTransactions;
import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;
import com.raltalor.purple.android.kiosk.KioskNavigator;
import com.raltalor.purple.android.kiosk.KioskPurchasesManagerListenerAdapter;
import com.raltalor.purple.android.kiosk.KioskService;
import com.raltalor.purple.android.kiosk.purple.action.ActionContext;
import com.raltalor.purple.android.kiosk.purple.action.BaseAction;
import com.raltalor.purple.android.kiosk.purple.billing.FailureReason;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Issue;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Publication;
import com.raltalor.purple.android.kiosk.purple.model.catalog.PromoContent;
import com.raltalor.purple.android.kiosk.purple.promo.PromoFragment;
import com.raltalor.purple.android.kiosk.purple.tracking.event.PublicationOpenedEvent;
import com.raltalor.purple.android.kiosk.purple.tracking.event.screen.AllIssuesScreenEvent;
import com.raltalor.purple.android.kiosk.purple.tracking.event.screen.MyIssuesScreenEvent;
import com.raltalor.purple.android.kiosk.purple.tracking.event.screen.PublicationScreenEvent;
import com.raltalor.purple.android.presenter.storytelling.GenericViewModelFactory;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PublicationIssuesFragment extends PurpleKioskBaseFragment implements
        AdapterView.OnItemSelectedListener,
        SwipeRefreshLayout.OnRefreshListener,
        ActionUrlHandler,
        ConnectivityListener,
        ActionContext,
        PromoFragment.PromoHost {

    static final Logger LOGGER = LoggerFactory.getLogger(PublicationIssuesFragment.class);

    private static final String ARG_NAVIGATION_ACTION = "ARG_NAVIGATION_ACTION";

    private static final String ARG_PUBLICATION_ID = "ARG_PUBLICATION_ID";

    /**
     * Both factory methods set this to a fresh random UUID. onCreate reads it without a null
     * check, so instances must be built through a factory method and not the bare constructor.
     */
    private static final String ARG_INSTANCE_ID = "ARG_INSTANCE_ID";

    /**
     * Bundle key for the grid layout manager's scroll state, written in onSaveInstanceState and
     * read back in onViewCreated.
     */
    private static final String RECYCLER_LAYOUT_MANAGER_KEY = "RECYCLER_LAYOUT_MANAGER";

    /**
     * Created in onCreate, so it outlives each view; onCustomDestroyView detaches the promo view
     * from it and the adapter from the list.
     */
    private IssuesAdapter issuesAdapter;

    private KioskIssuesRecyclerView issuesList;

    private PublicationsSpinnerAdapter publicationsAdapter;

    private IssuesScrollListener scrollListener;

    private Spinner publicationSpinner;

    private SwipeRefreshLayout refreshLayout;

    private View promoView;

    private ObjectAnimator promoAnimator;

    private View noIssuesContainer;

    private View noIssuesText;

    /**
     * Read once in onCreate; when this flag and publicationTabsEnabled are both false,
     * onPrepareOptionsMenu hides the spinner.
     */
    private boolean myIssuesTabEnabled;

    private boolean publicationTabsEnabled;
    /**
     * Added in onStart and removed in onStop, so purchase failures show a toast only while the
     * fragment is started.
     */
    private final PurchaseErrorListener purchaseErrorListener = new PurchaseErrorListener(this);

    /**
     * This and the other package-private service fields below are never assigned in this class;
     * they are filled by component.inject(this) in performInjection and are first used in
     * onCreate.
     */
    GenericViewModelFactory<KioskFragmentViewModel> viewModelFactory;

    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Holds the data intent from onActivityResult until onResume, which acts on it and sets it
     * back to null.
     */
    private Intent navigationIntent;

    private KioskFragmentViewModel viewModel;

    ConnectivityService networkMonitor;

    KioskSyncManager syncManager;

    IssueContentManager kioskConfig;

    KioskConfiguration settings;

    KioskLifecycleManager kioskRouter;

    KioskService purchaseNotifier;

    KioskFragmentFactory fragmentFactory;

    PersistentDataService imageCache;

    ActionUrlManager actionUrlManager;

    KioskNavigator kioskNavigator;

    AutomaticIssueOpener sessionManager;

    /**
     * Last filter received in an issues state; null until the first one arrives, and then
     * dispatchFilterActions tracks nothing.
     */
    private IssueFilter currentFilter;

    public PublicationIssuesFragment() {
        super(true);
    }

    public static PublicationIssuesFragment newInstance() {
        // Passes a null action, so the arguments carry only the instance id.
        return PublicationIssuesFragment.newInstanceWithAction(null);
    }

    public static PublicationIssuesFragment newInstanceForPublication(final String publicationId) {
        final PublicationIssuesFragment fragment = new PublicationIssuesFragment();
        final Bundle args = new Bundle();
        // handleNavigationArgs selects this publication on resume and then removes the key, so the
        // selection happens once.
        args.putString(ARG_PUBLICATION_ID, publicationId);
        args.putString(ARG_INSTANCE_ID, UUID.randomUUID().toString());
        fragment.setArguments(args);
        return fragment;
    }

    public static PublicationIssuesFragment newInstanceWithAction(final BaseAction action) {
        final PublicationIssuesFragment fragment = new PublicationIssuesFragment();
        final Bundle args = new Bundle();
        // The action is stored only when given; handleNavigationArgs performs it once and removes
        // it.
        if (action != null) {
            args.putParcelable(ARG_NAVIGATION_ACTION, action);
        }
        args.putString(ARG_INSTANCE_ID, UUID.randomUUID().toString());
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
        // The view model is scoped to this fragment and stored under the per-instance UUID string,
        // so a recreated fragment with the same arguments gets the same view model back.
        viewModel = new androidx.lifecycle.ViewModelProvider(this, viewModelFactory)
                .get(getArguments().getString(ARG_INSTANCE_ID), KioskFragmentViewModel.class);
        setHasOptionsMenu(true);
        myIssuesTabEnabled = settings.isKioskMyIssuesTabEnabled();
        publicationTabsEnabled = settings.isKioskPublicationTabsEnabled();
        scrollListener = new IssuesScrollListener(this);
        final Context context = getContext();
        publicationsAdapter = new PublicationsSpinnerAdapter(context);
        issuesAdapter = new IssuesAdapter(this, settings.isKioskTopTeaserEnabled());
        final LayoutInflater inflater = getLayoutInflater();
        // The spinner is inflated here and not with the view, so it survives view recreation;
        // onCreateOptionsMenu puts it in the menu as an action view, and onDestroy releases it.
        publicationSpinner = (Spinner) inflater.inflate(R.layout.spinner_publications, null);
        publicationSpinner.setAdapter(publicationsAdapter);
        publicationSpinner.setOnItemSelectedListener(this);
    }

    @Override
    protected View onCustomCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_kiosk_publication_issues, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Column count depends on the current screen width (see calculateColumnCount); the adapter
        // and the grid layout manager must get the same value.
        final int columnCount = calculateColumnCount(getResources().getConfiguration());
        issuesAdapter.setColumnCount(columnCount);
        noIssuesContainer = view.findViewById(R.id.container_no_issues);
        issuesList = (KioskIssuesRecyclerView) view.findViewById(R.id.grid_issues);
        issuesList.setHasFixedSize(true);
        final GridLayoutManager manager = createLayoutManager(columnCount);
        issuesList.setLayoutManager(manager);
        issuesList.setAdapter(issuesAdapter);
        issuesList.addOnScrollListener(scrollListener);
        noIssuesText = view.findViewById(R.id.txt_no_issues);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        final float density = getResources().getDisplayMetrics().density;
        // Pull distance is 200 dp turned into pixels, for example 400 px at density 2.0.
        refreshLayout.setDistanceToTriggerSync((int) (200 * density));
        refreshLayout.setColorSchemeResources(R.color.kiosk_progress_color);
        refreshLayout.setOnRefreshListener(this);
        promoView = view.findViewById(R.id.container_promo);
        issuesAdapter.setPromoView(promoView);
        // Animates the promo's translationY; setPromoOffset sets the start and end values. A null
        // interpolator makes the motion linear.
        promoAnimator = ObjectAnimator.ofFloat(promoView, View.TRANSLATION_Y, 0.0f);
        promoAnimator.setInterpolator(null);
        // Observers are bound to the view lifecycle, so they stop when the view is destroyed and
        // are registered again for each new view.
        viewModel.getPublicationsState().observe(getViewLifecycleOwner(), this::onPublicationsChanged);
        viewModel.getIssuesState().observe(getViewLifecycleOwner(), this::onIssuesChanged);
        viewModel.getPromoState().observe(getViewLifecycleOwner(), this::onPromoChanged);
        viewModel.getLoading().observe(getViewLifecycleOwner(), this::onLoadingChanged);
        // Restores the scroll position written by onSaveInstanceState after the layout manager is
        // attached.
        if (savedInstanceState != null) {
            final Parcelable managerState = savedInstanceState.getParcelable(RECYCLER_LAYOUT_MANAGER_KEY);
            manager.onRestoreInstanceState(managerState);
        }
    }

    private void onPublicationsChanged(final KioskFragmentViewModel.PublicationsState state) {
        if (state != null) {
            final List<IssueFilter> filters = state.getFilters();
            final IssueFilter selectedFilter = state.getSelectedFilter();
            // The adapter gets the new list before the selection is set, so the index from indexOf
            // refers to the new items.
            publicationsAdapter.setFilters(filters);
            final int selectedIndex = filters.indexOf(selectedFilter);
            publicationSpinner.setSelection(selectedIndex);
            publicationsAdapter.setSelectedFilter(selectedFilter);
        }
    }

    private void onIssuesChanged(final KioskFragmentViewModel.IssuesState state) {
        if (state != null) {
            final List<Issue> issues = state.getIssues();
            final IssueFilter filter = state.getFilter();
            // Tells the adapter whether the My Issues filter is active, then records the filter
            // and tracks a screen event on every issues update.
            updateIssues(issues, filter instanceof IssueFilter.MyIssues);
            currentFilter = filter;
            dispatchFilterActions();
        }
    }

    private void onLoadingChanged(final Boolean loading) {
        // A null value counts as not loading.
        if (Boolean.TRUE.equals(loading)) {
            showLoading();
        } else {
            hideLoading();
        }
    }

    private void onPromoChanged(final KioskFragmentViewModel.PromoState state) {
        if (state != null) {
            final PromoContent promoContent = state.getPromoContent();
            // The promo is shown only when content exists and the state is marked refreshed;
            // otherwise it is hidden and its child fragment removed. A null state only removes the
            // child fragment.
            final boolean showPromo = promoContent != null && state.isRefreshed();
            if (showPromo) {
                showPromoFragment(promoContent);
            } else {
                setPromoVisible(false);
                removePromoFragment();
            }
        } else {
            removePromoFragment();
        }
    }

    private GridLayoutManager createLayoutManager(final int columnCount) {
        final GridLayoutManager manager = new GridLayoutManager(getContext(), columnCount);
        // The adapter's span lookup decides how many of the columns each grid item spans.
        final GridLayoutManager.SpanSizeLookup spanSizeLookup = issuesAdapter.getSpanSizeLookup();
        manager.setSpanSizeLookup(spanSizeLookup);
        return manager;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.kiosk_publications_menu, menu);
        final MenuItem item = menu.findItem(R.id.action_spinner_publications);
        item.setActionView(publicationSpinner);
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Hides the spinner only when both tab options are off and at least one filter is loaded;
        // nothing here makes it visible again.
        if (!myIssuesTabEnabled && !publicationTabsEnabled && publicationsAdapter.getCount() > 0) {
            publicationSpinner.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        purchaseNotifier.addListener(purchaseErrorListener);
        networkMonitor.addListener(this);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10 with result 11 or 12 is kept. onResume runs after this callback and
        // handles the intent.
        final boolean isExpectedRequest = requestCode == 10;
        final boolean isExpectedResult = resultCode == 11 || resultCode == 12;
        if (isExpectedRequest && isExpectedResult) {
            navigationIntent = data;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on each resume and removed in onPause, so action URLs reach this fragment
        // only while it is resumed.
        actionUrlManager.addActionUrlHandler(this);
        final FragmentActivity activity = getActivity();
        if (activity instanceof NavigationHost) {
            final NavigationHost navigationHost = (NavigationHost) activity;
            navigationHost.getToolbar().setVisibility(View.VISIBLE);
        }
        // A SHOW_PURCHASE_SCREEN result replaces the main container with a publication fragment
        // for the issue content id, added to the back stack, with the issue thumbnail used as a
        // shared element when it can be found.
        if (navigationIntent != null && "SHOW_PURCHASE_SCREEN".equals(navigationIntent.getAction())) {
            final String issueContentId = navigationIntent.getStringExtra("EXTRA_ISSUE_CONTENT_ID");
            final String issueId = navigationIntent.getStringExtra("EXTRA_ISSUE_ID");
            final List<View> transitionViews = new ArrayList<>();
            final View view = getView();
            if (view != null) {
                final String transitionName = getString(R.string.transition_name_issue_thumb_with_id, issueId);
                // The thumbnail is found by a tag built from the issue id. If no view has that
                // tag, no shared element is added and only the fade transitions apply.
                final View viewWithTag = view.findViewWithTag(transitionName);
                if (viewWithTag != null) {
                    transitionViews.add(viewWithTag);
                }
            }
            final androidx.fragment.app.FragmentTransaction transaction = getFragmentManager().beginTransaction();
            final Fragment dest = fragmentFactory.createPublicationFragmentWithOption(issueContentId, false);
            // Framework transitions need API 21 or later, so on older devices the replacement
            // happens without animation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                final TransitionSet transition = new TransitionSet()
                        .addTransition(new ChangeBounds())
                        .addTransition(new ChangeTransform())
                        .addTransition(new ChangeImageTransform());
                dest.setSharedElementEnterTransition(transition);
                dest.setEnterTransition(new Fade());
                dest.setAllowEnterTransitionOverlap(false);
                dest.setAllowReturnTransitionOverlap(false);
                for (final View v : transitionViews) {
                    transaction.addSharedElement(v, androidx.core.view.ViewCompat.getTransitionName(v));
                }
                this.setExitTransition(new Fade());
                this.setAllowEnterTransitionOverlap(false);
                this.setAllowReturnTransitionOverlap(false);
            }
            transaction.addToBackStack(null);
            transaction.replace(R.id.container_fragment, dest);
            transaction.commit();
        } else if (navigationIntent != null && "OPEN_FRAGMENT".equals(navigationIntent.getAction())) {
            final Intent intent = navigationIntent;
            final String targetFragment = intent.getStringExtra("EXTRA_TARGET_FRAGMENT_CLASSNAME");
            final Bundle targetArgs = intent.getBundleExtra("EXTRA_TARGET_FRAGMENT_ARGS");
            final Fragment fragment = instantiate(getActivity(), targetFragment, targetArgs);
            kioskRouter.openFragment(fragment);
        }
        // Cleared whether or not it matched, so a result is acted on at most once.
        navigationIntent = null;
        final NavigationRepository menu = kioskRouter.getMenu();
        if (menu != null) {
            menu.selectItem("purple://kiosk/open");
        }
        // Arguments are checked on every resume; consumed keys are removed, so each action or
        // publication id is applied only once.
        handleNavigationArgs();
        // Tracks the current screen again on every resume, not just when the filter changes.
        dispatchFilterActions();
    }

    @Override
    public void onPause() {
        actionUrlManager.removeActionUrlHandler(this);
        super.onPause();
    }

    @Override
    public void onStop() {
        purchaseNotifier.removeListener(purchaseErrorListener);
        networkMonitor.removeListener(this);
        // Any queued automatic issue opening is dropped once the fragment is no longer visible.
        sessionManager.cancelPendingIssueOpen();
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(final Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The list is null after onCustomDestroyView, and state can still be saved then, so the
        // scroll state is written only when a layout manager exists.
        final RecyclerView.LayoutManager layoutManager = issuesList != null ? issuesList.getLayoutManager() : null;
        if (layoutManager != null) {
            final Parcelable managerState = layoutManager.onSaveInstanceState();
            savedInstanceState.putParcelable(RECYCLER_LAYOUT_MANAGER_KEY, managerState);
        }
    }

    @Override
    protected void onCustomDestroyView() {
        super.onCustomDestroyView();
        disposables.clear();
        // The adapter lives longer than the view, so it must drop the promo view here, which also
        // lets the old view be collected.
        issuesAdapter.setPromoView(null);
        if (issuesList != null) {
            issuesList.setAdapter(null);
            issuesList = null;
        }
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(null);
            refreshLayout = null;
        }
        promoView = null;
        promoAnimator = null;
    }

    @Override
    public void onDestroy() {
        if (publicationSpinner != null) {
            publicationSpinner.setOnItemSelectedListener(null);
            publicationSpinner = null;
        }
        super.onDestroy();
    }

    public ActionBarConfig getFragmentConfig() {
        return new ActionBarConfig(true, false, false, null, true, true, true, true);
    }

    @Override
    public void onRefresh() {
        // When offline, a pull does not start a sync.
        if (networkMonitor.isConnected()) {
            syncManager.refresh();
        }
    }

    @Override
    public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
        // The view model receives the filter at the chosen position and publishes the matching
        // issues state, which comes back through onIssuesChanged.
        final IssueFilter filter = publicationsAdapter.getFilter(position);
        viewModel.selectFilter(filter);
    }

    @Override
    public void onNothingSelected(final AdapterView<?> parent) {
    }

    @Override
    public void onPromoShown() {
        setPromoVisible(true);
    }

    @Override
    public void onPromoHidden() {
        // Hiding is posted to the view's message queue so it runs after the current callback; if
        // the view is already gone, nothing is done.
        final View view = getView();
        if (view != null) {
            view.post(this::hidePromo);
        }
    }

    private void hidePromo() {
        setPromoVisible(false);
    }

    @Override
    public void onConnected(final NetworkType networkType) {
        // When the connection returns, swipe refresh is allowed again only if the grid is scrolled
        // to the top.
        refreshLayout.setEnabled(issuesList.isAtTop());
    }

    public void onRefreshFinished() {
        refreshLayout.setRefreshing(false);
        refreshLayout.setEnabled(false);
    }

    @Override
    public void startActivityForResult2(final Intent intent, final int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    @Override
    public boolean handleActionUrl(final ActionUrl actionUrl) {
        final Uri uri = actionUrl.getUri();
        final Matcher matcher = PurpleUrlPatterns.publicationOpenPattern.matcher(uri.toString());
        // For a URL matching the publication-open pattern, capture group 1 is the publication id.
        // The method returns false even after selecting, so the URL is always reported as not
        // handled.
        if (matcher.matches()) {
            final String publicationId = matcher.group(1);
            viewModel.selectPublication(publicationId);
        }
        return false;
    }

    @Override
    public void onArgumentsChanged() {
        handleNavigationArgs();
    }

    protected void updateIssues(final List<Issue> issues, final boolean isSingleSelected) {
        issuesAdapter.setIssues(issues, isSingleSelected);
        // An empty adapter shows the no-issues container and text; any issues hide both. Loading
        // is ended either way.
        final int visibility = issuesAdapter.isEmpty() ? View.VISIBLE : View.GONE;
        noIssuesContainer.setVisibility(visibility);
        noIssuesText.setVisibility(visibility);
        hideLoading();
    }

    protected void showPurchaseError() {
        Toast.makeText(getActivity(), R.string.purchase_issue_error_message_android, Toast.LENGTH_LONG).show();
    }

    /**
     * Static nested class with an explicit fragment reference. Every scroll calls
     * updateRefreshState(false), so both the refresh switch and the promo offset follow the scroll
     * at once without animation.
     */
    private static class IssuesScrollListener extends RecyclerView.OnScrollListener {

        private final PublicationIssuesFragment fragment;

        public IssuesScrollListener(final PublicationIssuesFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
            fragment.updateRefreshState(false);
        }

    }

    private void removePromoFragment() {
        final androidx.fragment.app.FragmentManager fragmentManager = getChildFragmentManager();
        final Fragment fragment = fragmentManager.findFragmentById(R.id.container_promo);
        if (fragment != null) {
            // Removes the promo child fragment only if one is in the promo container; otherwise
            // nothing happens.
            fragmentManager.beginTransaction().remove(fragment).commit();
        }
    }

    private void showPromoFragment(final PromoContent promoContent) {
        FragmentTransactions.replaceFragment(getChildFragmentManager(), PromoFragment.newInstance(promoContent), R.id.container_promo, false);
    }

    /**
     * With invalidateOnly false, refresh is allowed while a refresh is running or when the list is
     * at the top and online. The promo offset starts fully hidden at minus its height, and follows
     * the first row's top when position 0 is visible and that row is as tall as the promo.
     * Example: promo 300 px tall, first row 300 px tall with top -120 gives -120; first visible
     * position 3 gives -300; a top of +20 is capped to 0. With invalidateOnly true, the move is
     * animated.
     */
    protected void updateRefreshState(final boolean invalidateOnly) {
        if (!invalidateOnly) {
            final boolean isSyncPossible = issuesList.isAtTop() && networkMonitor.isConnected();
            final boolean isRefreshEnabled = refreshLayout.isRefreshing() || isSyncPossible;
            refreshLayout.setEnabled(isRefreshEnabled);
        }
        int promoOffset = -promoView.getHeight();
        final int firstPosition = issuesList.findFirstVisiblePosition();
        if (firstPosition == 0) {
            final View firstVisibleView = issuesList.getChildAt(0);
            if (firstVisibleView != null && firstVisibleView.getHeight() == promoView.getHeight()) {
                promoOffset = firstVisibleView.getTop();
            }
        }
        promoOffset = Math.min(0, promoOffset);
        setPromoOffset(promoOffset, invalidateOnly);
    }

    /**
     * Resource dimensions come in pixels, so each is divided by density to get dp before comparing
     * with screenWidthDp. Example: 360 dp width, 16 dp side padding on each side and 160 dp
     * minimum item width gives floor(328 / 160.0) = 2 columns. Narrow screens still get at least 1
     * column.
     */
    private int calculateColumnCount(final Configuration newConfig) {
        final Resources resources = getResources();
        final float density = resources.getDisplayMetrics().density;
        final float minWidthDp = resources.getDimension(R.dimen.list_item_kiosk_min_width) / density;
        final float sidePadding = 2 * resources.getDimension(R.dimen.list_item_kiosk_side_padding) / density;
        final int availableScreenWidthDp = (int) (newConfig.screenWidthDp - sidePadding);
        final double columnCount = Math.floor(availableScreenWidthDp / minWidthDp);
        return (int) Math.max(1, columnCount);
    }

    private void handleNavigationArgs() {
        final Bundle args = getArguments();
        if (args != null && args.containsKey(ARG_NAVIGATION_ACTION)) {
            final BaseAction action = (BaseAction) args.getParcelable(ARG_NAVIGATION_ACTION);
            if (action != null) {
                // The action is removed before it runs, so if performing it leads back here, it is
                // not performed twice.
                args.remove(ARG_NAVIGATION_ACTION);
                action.perform(this);
            }
        }
        if (args != null && args.containsKey(ARG_PUBLICATION_ID)) {
            final String publicationId = args.getString(ARG_PUBLICATION_ID);
            if (!TextUtils.isEmpty(publicationId)) {
                viewModel.selectPublication(publicationId);
            }
            // The id is removed even when empty, so an empty value is dropped without selecting
            // anything.
            args.remove(ARG_PUBLICATION_ID);
        }
    }

    private void setPromoVisible(final boolean isVisible) {
        final KioskIssuesRecyclerView recyclerView = issuesList;
        final View promoView = this.promoView;
        // Does nothing when the view is gone.
        if (promoView != null && recyclerView != null) {
            // The adapter gets the promo height, or 0 to hide it, so the first row can make room
            // for it. INVISIBLE and not GONE keeps the promo laid out, so its height can still be
            // measured later.
            final int offset = isVisible ? promoView.getHeight() : 0;
            issuesAdapter.setPromoHeight(offset);
            promoView.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
            updateRefreshState(true);
            // When showing the promo near the top (first visible position 0 or 1), the grid
            // scrolls back by the promo height after 250 ms, so the space for the promo comes into
            // view.
            if (isVisible && recyclerView.findFirstVisiblePosition() <= 1) {
                recyclerView.postDelayed(() -> scrollIssuesBy(recyclerView, offset), 250);
            }
        }
    }

    private static void scrollIssuesBy(final KioskIssuesRecyclerView recyclerView, final int offset) {
        // A negative dy scrolls content toward the start, by exactly the promo height.
        recyclerView.smoothScrollBy(0, -offset);
    }

    private void hideLoading() {
        // Null checks allow calls after the view is destroyed. The spinner is enabled again,
        // having been disabled in showLoading.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
            if (issuesList != null) {
                final boolean canRefresh = issuesList.isAtTop() && networkMonitor.isConnected();
                refreshLayout.setEnabled(canRefresh);
            }
        }
        if (publicationSpinner != null) {
            publicationSpinner.setEnabled(true);
        }
    }

    private void showLoading() {
        if (refreshLayout != null) {
            // Refresh is force-enabled so the indicator shows, and the spinner is disabled so the
            // filter can't change while loading.
            refreshLayout.setRefreshing(true);
            refreshLayout.setEnabled(true);
        }
        if (publicationSpinner != null) {
            publicationSpinner.setEnabled(false);
        }
    }

    private void dispatchFilterActions() {
        if (currentFilter instanceof IssueFilter.AllIssues) {
            kioskNavigator.trackEvent(new AllIssuesScreenEvent());
        } else if (currentFilter instanceof IssueFilter.MyIssues) {
            kioskNavigator.trackEvent(new MyIssuesScreenEvent());
        } else if (currentFilter instanceof IssueFilter.PublicationIssues) {
            final Publication publication = ((IssueFilter.PublicationIssues) currentFilter).getPublication();
            kioskNavigator.trackEvent(new PublicationScreenEvent(publication));
            kioskNavigator.trackEvent(new PublicationOpenedEvent(publication));
        }
    }

    /**
     * Ignores the issue id and failure reason and shows the same toast for every failure.
     */
    private static class PurchaseErrorListener extends KioskPurchasesManagerListenerAdapter {

        private final PublicationIssuesFragment fragment;

        PurchaseErrorListener(final PublicationIssuesFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onPurchaseFailed(final String issueId, final FailureReason reason) {
            fragment.showPurchaseError();
        }

    }

    private void setPromoOffset(final float bottom, final boolean animate) {
        if (animate) {
            // The animated path restarts from the promo's current translation toward the new
            // target, and starts the animator only if it is not already running.
            promoAnimator.setFloatValues(promoView.getTranslationY(), bottom);
            if (!promoAnimator.isRunning()) {
                promoAnimator.start();
            }
        } else {
            // The direct path cancels any running animation first, so the animator can't overwrite
            // the value set next.
            if (promoAnimator.isRunning()) {
                promoAnimator.cancel();
            }
            promoView.setTranslationY(bottom);
        }
    }

}
