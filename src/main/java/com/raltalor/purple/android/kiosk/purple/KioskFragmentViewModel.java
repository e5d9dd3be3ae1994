/*
 * Holds the kiosk issue list's state across configuration changes and exposes it as four LiveData
 * streams. Two sources feed it: the sync listener stores each loaded catalog, and one observable
 * bridges purchase and issue-state listeners into refresh events. Both end in reload(), which
 * loads publications from the catalog's sections and then calls publish(). publish() rebuilds the
 * filters, settles the selected one, emits the promo and computes the issues, checking install
 * state for my issues. onCleared removes the sync listener, and disposing the subscriptions
 * removes the rest.
 */
package com.raltalor.purple.android.kiosk.purple;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.raltalor.purple.android.app.IssueInstallState;
import com.raltalor.purple.android.commons.persistence.PersistentDataService;
import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.kiosk.IssueStateListener;
import com.raltalor.purple.android.kiosk.KioskManager;
import com.raltalor.purple.android.kiosk.KioskService;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Bundle2;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Issue;
import com.raltalor.purple.android.kiosk.purple.model.catalog.PromoContent;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Publication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import mu.KLogger;
import mu.KotlinLogging;

/**
 * The state of the kiosk's issue list (PublicationIssuesFragment): the filters (all issues, my issues, one per
 * publication) with the selected one, the selected filter's issues, the promo content and whether the catalog loads.
 * Fed by the catalog sync, and reloaded when purchases are restored or issues get installed or removed.
 */
public class KioskFragmentViewModel extends ViewModel {

    /**
     * Holds the logger used when publications or my issues fail to load.
     */
    public static final Companion companion = new Companion();

    private final KioskSyncManager syncManager;

    private final IssueContentManager issueContentManager;

    private final KioskService kioskService;

    private final KioskConfiguration configuration;

    private final PersistentDataService persistentDataService;

    /**
     * Filters with the selected one, replaced as a whole by each publish().
     */
    private final MutableLiveData<PublicationsState> publicationsState = new MutableLiveData<>();

    /**
     * Issues of the selected filter, set only if that filter is still selected when they arrive.
     */
    private final MutableLiveData<IssuesState> issuesState = new MutableLiveData<>();

    /**
     * Emitted only once a catalog exists.
     */
    private final MutableLiveData<PromoState> promoState = new MutableLiveData<>();

    /**
     * Has no value until the first sync event or shown issue list. A sync's start sets it to true,
     * and shown issues or a failed sync set it back to false.
     */
    private final MutableLiveData<Boolean> loading = new MutableLiveData<>();

    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * The latest catalog from the sync. It is null until the first load, and reload() does nothing
     * while it is.
     */
    private Bundle2 catalog;

    /**
     * False after a partial sync, and passed on in PromoState.
     */
    private boolean refreshed;

    /**
     * Publications from the last reload. It stays empty until then, so publish() yields only the
     * fixed filters and no issues.
     */
    private List<Publication> publications = Collections.emptyList();

    /**
     * Kept across reloads while its publication is still listed. Otherwise publish() falls back to
     * all issues.
     */
    private IssueFilter selectedFilter = IssueFilter.AllIssues.INSTANCE;

    /**
     * A publication id requested before that publication was loaded. publish() selects it once the
     * publication is present and then clears it, so the request waits across reloads.
     */
    private String pendingPublicationId;

    /**
     * Carries the sync's progress into the view model. Each loaded catalog replaces the stored one
     * and triggers a reload.
     */
    private final KioskManager.KioskListener kioskListener = new KioskManager.KioskListenerAdapter() {
        @Override
        public void onLoadStarted() {
            loading.setValue(true);
        }

        @Override
        public void onIssueLoaded(final Bundle2 bundle, final boolean partial) {
            catalog = bundle;
            // the sync manager tells whether the last sync was a partial one: only a whole catalog's promo is shown
            refreshed = !partial;
            reload();
        }

        @Override
        public void onError(final KioskManager.ErrorType errorType, final Exception exception, final Bundle2 bundle, final boolean isRefresh) {
            loading.setValue(false);
        }
    };

    public KioskFragmentViewModel(final KioskSyncManager syncManager, final IssueContentManager issueContentManager, final KioskService kioskService,
                                  final KioskConfiguration configuration, final PersistentDataService persistentDataService) {
        this.syncManager = syncManager;
        this.issueContentManager = issueContentManager;
        this.kioskService = kioskService;
        this.configuration = configuration;
        this.persistentDataService = persistentDataService;
        // Registered here and removed in onCleared, so catalogs arrive only between the two.
        syncManager.addListener(kioskListener);
        // Bridges the purchase and issue-state listeners into one stream of refresh events. The
        // cancellable removes both listeners when the subscription is disposed, so they don't
        // outlive the view model.
        disposables.add(Observable.<RefreshIssueListEvent>create(emitter -> {
            final PurchasesRefreshListener purchasesListener = new PurchasesRefreshListener(emitter);
            final IssueStateListener issueStateListener = new IssueStateRefreshListener(emitter);
            kioskService.addListener(purchasesListener);
            issueContentManager.addIssueStateListener(issueStateListener);
            emitter.setCancellable(() -> {
                kioskService.removeListener(purchasesListener);
                issueContentManager.removeIssueStateListener(issueStateListener);
            });
        }).observeOn(AndroidSchedulers.mainThread())
                .doOnNext(RefreshEventHandler.INSTANCE)
                .subscribe(event -> reload()));
    }

    public LiveData<PublicationsState> getPublicationsState() {
        return publicationsState;
    }

    public LiveData<IssuesState> getIssuesState() {
        return issuesState;
    }

    public LiveData<PromoState> getPromoState() {
        return promoState;
    }

    public LiveData<Boolean> getLoading() {
        return loading;
    }

    /**
     * Ignores null or an equal filter. Since publication filters compare by id, reselecting the
     * same publication causes no republish.
     */
    public void selectFilter(final IssueFilter filter) {
        if (filter != null && !filter.equals(selectedFilter)) {
            selectedFilter = filter;
            publish();
        }
    }

    /**
     * Always republishes. If the publication is already loaded, publish() selects it at once;
     * otherwise the id waits for a later reload.
     */
    public void selectPublication(final String publicationId) {
        pendingPublicationId = publicationId;
        publish();
    }

    private void reload() {
        // With no catalog there is nothing to load publications from. The next onIssueLoaded calls
        // reload again.
        if (catalog == null) {
            return;
        }
        // Each call adds a subscription, so reloads can overlap. Whichever result arrives last
        // replaces publications and republishes.
        disposables.add(IssueUtils.loadPublications(catalog.getSections(), false, kioskService, false)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loaded -> {
                    publications = loaded;
                    publish();
                }, error -> companion.getLogger().warn("Could not load the publications", error)));
    }

    private void publish() {
        // Order: all issues first, then my issues only when configured, then one filter per
        // publication in loaded order.
        final List<IssueFilter> filters = new ArrayList<>();
        filters.add(IssueFilter.AllIssues.INSTANCE);
        if (configuration.isKioskMyIssuesTabEnabled()) {
            filters.add(IssueFilter.MyIssues.INSTANCE);
        }
        for (final Publication publication : publications) {
            filters.add(new IssueFilter.PublicationIssues(publication));
            // A pending id selects the filter just added. With publications a and b and pending b,
            // that is index 2, or index 3 with the my issues tab.
            if (publication.getId().equals(pendingPublicationId)) {
                selectedFilter = filters.get(filters.size() - 1);
                pendingPublicationId = null;
            }
        }
        // Relies on equality by id: a selected publication still listed stays selected, while one
        // gone from the catalog, or my issues with the tab disabled, falls back to all issues.
        if (!filters.contains(selectedFilter)) {
            selectedFilter = IssueFilter.AllIssues.INSTANCE;
        }
        // Captured so the asynchronous my issues result can be checked against the selection
        // current when it arrives.
        final IssueFilter filter = selectedFilter;
        publicationsState.setValue(new PublicationsState(filters, filter));
        if (catalog != null) {
            promoState.setValue(new PromoState(catalog.getPromo(), refreshed));
        }
        final List<Issue> issues = new ArrayList<>();
        // All issues and my issues both start from every publication's thumbnails. A publication
        // filter takes only its own.
        for (final Publication publication : publications) {
            if (!(filter instanceof IssueFilter.PublicationIssues)
                    || ((IssueFilter.PublicationIssues) filter).getPublication().getId().equals(publication.getId())) {
                issues.addAll(publication.getThumbnails());
            }
        }
        // Sorted before filtering, so my issues keeps the order of all issues.
        Collections.sort(issues, IssueRecencyComparator.COMPARATOR);
        if (filter instanceof IssueFilter.MyIssues) {
            // Reads each issue's current state once, in list order. Issues that are NOT_INSTALLED,
            // or whose state stream completes empty, are dropped, and the rest reach showIssues as
            // one list. An error drops the whole list and only logs.
            disposables.add(Observable.fromIterable(issues)
                    .concatMapMaybe(issue -> issueContentManager.observeIssueState(issue).firstElement()
                            .filter(state -> state.getInstallState() != IssueInstallState.NOT_INSTALLED)
                            .map(state -> issue))
                    .toList()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(installed -> showIssues(installed, filter),
                            error -> companion.getLogger().warn("Could not load my issues", error)));
        } else {
            showIssues(issues, filter);
        }
    }

    private void showIssues(final List<Issue> issues, final IssueFilter filter) {
        // Drops results for a filter no longer selected, so a late my issues result can't
        // overwrite a newer selection.
        if (filter.equals(selectedFilter)) {
            issuesState.setValue(new IssuesState(issues, filter));
            loading.setValue(false);
        }
    }

    @Override
    protected void onCleared() {
        // Unregisters the sync listener. Disposing the subscriptions cancels the refresh stream,
        // whose cancellable removes the purchase and issue-state listeners.
        syncManager.removeListener(kioskListener);
        disposables.dispose();
    }

    public static final class Companion {

        private final KLogger logger = KotlinLogging.INSTANCE.logger(KioskFragmentViewModel.class.getName());

        public KLogger getLogger() {
            return logger;
        }
    }

    /** Asks the list to load its issues again (purchases restored, an issue installed or removed). */
    public static final class RefreshIssueListEvent {

        /**
         * One shared instance, since only the event's arrival matters.
         */
        public static final RefreshIssueListEvent INSTANCE = new RefreshIssueListEvent();

        private RefreshIssueListEvent() {
        }
    }

    /**
     * Snapshot of all filters and the selected one for observers of getPublicationsState.
     */
    public static final class PublicationsState {

        private final List<IssueFilter> filters;

        private final IssueFilter selectedFilter;

        PublicationsState(final List<IssueFilter> filters, final IssueFilter selectedFilter) {
            this.filters = filters;
            this.selectedFilter = selectedFilter;
        }

        public List<IssueFilter> getFilters() {
            return filters;
        }

        public IssueFilter getSelectedFilter() {
            return selectedFilter;
        }
    }

    public static final class IssuesState {

        private final List<Issue> issues;

        private final IssueFilter filter;

        IssuesState(final List<Issue> issues, final IssueFilter filter) {
            this.issues = issues;
            this.filter = filter;
        }

        public List<Issue> getIssues() {
            return issues;
        }

        public IssueFilter getFilter() {
            return filter;
        }
    }

    /**
     * refreshed is false when the catalog came from a partial sync.
     */
    public static final class PromoState {

        private final PromoContent promoContent;

        private final boolean refreshed;

        PromoState(final PromoContent promoContent, final boolean refreshed) {
            this.promoContent = promoContent;
            this.refreshed = refreshed;
        }

        public PromoContent getPromoContent() {
            return promoContent;
        }

        public boolean isRefreshed() {
            return refreshed;
        }
    }
}
