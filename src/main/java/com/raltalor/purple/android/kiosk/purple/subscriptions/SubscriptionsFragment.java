/*
 * Shows a list of purchasable subscriptions, one row per subscription, each with an icon, a title,
 * a description and a purchase button whose label and enabled state follow price, entitlement and
 * connectivity. When the view is created, subscriptions are loaded either for a single issue (when
 * an issue id was passed in the arguments) or for every publication in the kiosk state. They are
 * then filtered to visible ones, deduplicated by product id, sorted by sort index, cached in the
 * subscriptions field and inflated row by row on the main thread. Each row is tagged with its
 * product id so later button updates can find it. Buttons are refreshed when a price finishes
 * loading, on connectivity callbacks between onResume and onPause, and through the nested
 * PurchaseListener registered with the kiosk service.
 */
package com.raltalor.purple.android.kiosk.purple.subscriptions;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.raltalor.purple.android.app.ActionBarConfig;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.connectivity.ConnectivityListener;
import com.raltalor.purple.android.commons.connectivity.ConnectivityService;
import com.raltalor.purple.android.commons.connectivity.NetworkType;
import com.raltalor.purple.android.commons.StabbedBaseFragment;
import com.raltalor.purple.android.commons.network.RequestParamsBuilder;
import com.raltalor.purple.android.commons.util.FragmentTransactions;
import com.raltalor.purple.android.commons.view.ViewHelper;
import com.raltalor.purple.android.kiosk.KioskService;
import com.raltalor.purple.android.kiosk.KioskPurchasesManagerListenerAdapter;
import com.raltalor.purple.android.kiosk.purple.BillingUnavailableDialogFragment;
import com.raltalor.purple.android.kiosk.purple.PurpleKioskContextActivityComponent;
import com.raltalor.purple.android.kiosk.purple.KioskEmptyHolder;
import com.raltalor.purple.android.kiosk.purple.KioskSyncManager;
import com.raltalor.purple.android.kiosk.purple.CircleProgressDrawable;
import com.raltalor.purple.android.kiosk.purple.FragmentResultListener;
import com.raltalor.purple.android.kiosk.purple.PurpleKioskBaseFragment;
import com.raltalor.purple.android.kiosk.purple.billing.FailureReason;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Bundle2;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Issue;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Product;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Publication;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Subscription;
import com.raltalor.purple.android.kiosk.purple.model.network.PurchaseReceipt;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SubscriptionsFragment extends PurpleKioskBaseFragment implements ConnectivityListener {

    /**
     * Fragment-wide logger; the nested PurchaseListener declares its own logger under its own
     * class name.
     */
    static final Logger LOGGER = LoggerFactory.getLogger(SubscriptionsFragment.class);

    /**
     * One listener per fragment, registered with the kiosk service in onCreate and removed in
     * onDestroyView, so it keeps receiving purchase events while the fragment is paused.
     */
    private final PurchaseListener listener = new PurchaseListener(this);

    // dependencies

    @Inject
    RequestParamsBuilder requestParamsBuilder;

    @Inject
    KioskService kioskService;

    @Inject
    ConnectivityService connectivityService;

    @Inject
    KioskSyncManager kioskSyncManager;

    /**
     * Visible, deduplicated subscriptions in sort order, replaced on each load; it stays null
     * until the first load emits, and updateAllButtons, findSubscription and the purchase listener
     * all check for that.
     */
    List<Subscription> subscriptions;

    /**
     * Parent of the subscription rows, set in onViewCreated and nulled in onCustomDestroyView;
     * callbacks that can arrive after the view is gone test it for null before touching rows.
     */
    ViewGroup container;

    /**
     * Read from the arguments in onCreate; when it is non-empty only subscriptions of that issue's
     * publication are loaded, otherwise all kiosk subscriptions are.
     */
    @Nullable
    private String issueId;

    /**
     * Holds the list load and every per-row price load, so a single clear() when the view is
     * destroyed stops all pending callbacks that would write into the view.
     */
    private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    public SubscriptionsFragment() {
        super(true);
    }

    /**
     * The "ISSUE_ID" key must match the one onCreate reads; a null id is left out, so getString
     * later returns null and the all-publications path is taken.
     */
    @SuppressLint("ValidFragment")
    public static Fragment newInstance(@Nullable final String issueId) {
        final Fragment fragment = new SubscriptionsFragment();
        final Bundle arguments = new Bundle();
        if (issueId != null) {
            arguments.putString("ISSUE_ID", issueId);
        }
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void performInjection(final PurpleKioskContextActivityComponent kioskComponent) {
        kioskComponent.inject(this);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        kioskService.addListener(listener);
        final Bundle arguments = getArguments();
        issueId = arguments.getString("ISSUE_ID");
    }

    @Override
    protected View onCustomCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_kiosk_subscriptions, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        container = (ViewGroup) ViewHelper.findView(view, R.id.container_subscriptions);
        // Starts from an empty container so only the rows added by addSubscriptionView appear.
        container.removeAllViews();
        final Observable<Subscription> subscriptionQuery = getSubscriptionsObservable()
                .filter(SubscriptionsFragment::isVisible);

        // toSortedList waits for the whole stream before emitting, so the cache is set once,
        // before any row exists, and rows are then added in ascending sort index. Loading runs on
        // the io scheduler and rows are added on the main thread. An error is only logged, which
        // leaves the container without rows.
        disposables.add(subscriptionQuery
                .distinct(Product::getProductId)
                        // sort by sort index
                .toSortedList((first, second) -> compareSubscriptions(first, second))
                        // transform
                .toObservable()
                        // update cached subscriptions
                .doOnNext(list -> setSubscriptions(list))
                        // to view
                .flatMap(Observable::fromIterable)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::addSubscriptionView, e -> logSubscriptionsError(e)));
    }

    /**
     * Filter predicate that drops subscriptions flagged as hidden before they are cached or shown.
     */
    private static boolean isVisible(@NonNull final Subscription subscription) throws Exception {
        return !subscription.isHidden();
    }

    /**
     * Orders by ascending sort index: for first=3 and second=1 the result is positive, so second
     * comes first; Integer.compareTo avoids the overflow that subtracting indexes could cause.
     */
    private static int compareSubscriptions(@NonNull final Subscription first, @NonNull final Subscription second) {
        return Integer.valueOf(first.getSortIndex()).compareTo(second.getSortIndex());
    }

    /**
     * Copies the emitted list into a new ArrayList, so the cache is independent of the list the
     * stream produced.
     */
    private void setSubscriptions(@NonNull final List list) throws Exception {
        subscriptions = new ArrayList<>(list);
    }

    private static void logSubscriptionsError(@NonNull final Throwable throwable) throws Exception {
        LOGGER.warn("Could not add subscriptions: {}", throwable.getMessage(), throwable);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Connectivity callbacks are received only between onResume and onPause; while the
        // fragment is paused the buttons are not updated for network changes.
        connectivityService.addListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The action bar home button pops this fragment off the back stack instead of using the
        // default handling.
        if (item.getItemId() == android.R.id.home) {
            FragmentTransactions.popFragmentBackStack(this);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        connectivityService.removeListener(this);
        super.onPause();
    }

    @Override
    protected void onCustomDestroyView() {
        super.onCustomDestroyView();
        // clear() rather than dispose() keeps the CompositeDisposable usable, so the loads started
        // when the view is created again are not disposed at once.
        disposables.clear();
        // Dropping the reference makes updateButtonState and the purchase listener skip their work
        // until a new view exists.
        container = null;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        kioskService.removeListener(listener);
        super.onDestroyView();
    }

    @Override
    public void updateActionBar() {
        // Passes the action bar update up to a StabbedBaseFragment parent; with any other parent
        // nothing happens.
        final Fragment parent = getParentFragment();
        if (parent instanceof StabbedBaseFragment) {
            ((StabbedBaseFragment) parent).updateActionBar();
        }
    }

    @Override
    public void onConnected(@NonNull final NetworkType newNetworkType) {
        // Re-evaluates every cached button, because the enabled state depends on
        // connectivityService.isConnected().
        updateAllButtons();
    }

    @Override
    public void onDisconnected() {
        updateAllButtons();
    }

    private Observable<Subscription> getSubscriptionsObservable() {
        // defer runs loadSubscriptions only when the chain is subscribed, so issueId is read at
        // that moment and the loading happens on the io scheduler set in onViewCreated.
        return Observable.defer(this::loadSubscriptions);
    }

    private ObservableSource<Subscription> loadSubscriptions() throws Exception {
        final Observable<Subscription> subscriptions;
        // A non-empty issue id selects the single-issue path; null or "" loads every publication
        // of the kiosk state.
        if (!TextUtils.isEmpty(issueId)) {
            // Emits the subscriptions of the issue's publication, keeping only those whose
            // publication's current issue is this issue, or those that unlock all content during
            // their period.
            subscriptions = kioskSyncManager
                    // load issue
                    .getIssueById(issueId)
                    // transfer subscription(s)
                    .flatMapObservable(SubscriptionsFragment::subscriptionsOf)
                    // make sure to pass on only subscriptions the selected issue subscription (if any)
                    .filter(this::isCurrentIssueSubscription);
        } else {
            // Kiosk state, then its sections as publications, then each publication's
            // subscriptions. Entries without a product id are dropped, because rows are tagged and
            // looked up by that id; the same product listed under several publications is kept
            // once.
            subscriptions = kioskSyncManager
                    // load bundle
                    .loadKioskState()
                    // transform to publications
                    .flatMapObservable(SubscriptionsFragment::subscriptionsOf)
                            // retrieve subscriptions of each publication
                    .flatMap(SubscriptionsFragment::subscriptionsOf)
                            // ensure it has a product id
                    .filter(Product::hasProductId)
                    .distinct(Product::getProductId);
        }
        return subscriptions;
    }

    @NonNull
    private static Observable<Subscription> subscriptionsOf(@NonNull final Issue issue) throws Exception {
        // Emits every subscription of the publication the issue belongs to.
        return Observable.fromIterable(issue.getPublication().getSubscriptions());
    }

    private boolean isCurrentIssueSubscription(@NonNull final Subscription subscription) throws Exception {
        final Publication publication = subscription.getPublication();
        // issueId is non-empty here, because this filter is used only on the issue path. For
        // example, with issueId "a": a publication whose current issue is "a" keeps the
        // subscription; with current issue "b" it is kept only when it unlocks all content during
        // its period.
        return (publication != null && issueId.equals(publication.getCurrentIssueId())) || subscription.isUnlocksAllContentDuringPeriod();
    }

    @NonNull
    private static Observable<Publication> subscriptionsOf(@NonNull final Bundle2 bundle) throws Exception {
        // Emits the bundle's sections, which are publications, for the next flatMap to expand into
        // subscriptions.
        return Observable.fromIterable(bundle.getSections());
    }

    @NonNull
    private static Observable<Subscription> subscriptionsOf(@NonNull final Publication publication) throws Exception {
        // Emits the subscriptions listed on one publication, in the publication's order.
        return Observable.fromIterable(publication.getSubscriptions());
    }

    /**
     * Runs on the main thread once for each subscription. Every call makes the container visible
     * and reports true to a FragmentResultListener parent, so the parent hears once per row. The
     * row is tagged with its product id before it is added, and a price lookup is then started
     * whose result updates the button.
     */
    View addSubscriptionView(final Subscription subscription) {
        container.setVisibility(View.VISIBLE);
        final Fragment parent = getParentFragment();
        if (parent instanceof FragmentResultListener) {
            ((FragmentResultListener) parent).onFragmentResult(this, true);
        }

        final String title = subscription.getDisplayName();
        final String description = subscription.getDisplayDescription();
        LOGGER.debug("addSubscriptionView for {} / {}", title, description);

        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        @SuppressLint("InflateParams")
        final View subscriptionView = inflater.inflate(R.layout.inc_kiosk_subscription, container, false);

        final ImageView thumbView = (ImageView) ViewHelper.findView(subscriptionView, R.id.img_subscription_icon);
        final TextView titleView = (TextView) ViewHelper.findView(subscriptionView, R.id.txt_subscription_title);
        final TextView descriptionView = (TextView) ViewHelper.findView(subscriptionView, R.id.txt_subscription_description);

        final Button btnPurchase = (Button) ViewHelper.findView(subscriptionView, R.id.btn_subscription_purchase);
        // A click hands the subscription's product id to the kiosk service; the outcome returns
        // through PurchaseListener and not through this call.
        btnPurchase.setOnClickListener(v -> onPurchaseClicked(subscription, v));

        // assign subscription id as tag for easier lookup later on
        subscriptionView.setTag(subscription.getProductId());

        // load thumb image
        if (thumbView != null) {
            final String thumbUrl = subscription.getThumbnailUrl();
            // The progress icon is used as the placeholder, the error image and the fallback, so
            // the row always shows something, even when the URL is empty or loading fails.
            final CircleProgressDrawable icon = createIconDrawable(subscription);

            if (TextUtils.isEmpty(thumbUrl)) {
                thumbView.setImageDrawable(icon);
            } else {
                // The thumbnail URL is passed through the request parameter builder before Glide
                // loads it.
                final String thumbUri = requestParamsBuilder.builderFor(thumbUrl).build().toString();
                Glide.with(this)
                   .load(thumbUri)
                   .apply(RequestOptions.placeholderOf(icon).error(icon).fallback(icon))
                   .into(thumbView);
            }
        }

        titleView.setText(title);
        if (descriptionView != null) {
            descriptionView.setText(description);
        }
        // The text stays "loading" until the price result triggers updateButton; the button starts
        // enabled only while the device is connected.
        btnPurchase.setText(R.string.loading);

        btnPurchase.setEnabled(connectivityService.isConnected());
        container.addView(subscriptionView);

        // One price check per row. On success the button is refreshed on the main thread; on
        // failure only a warning is logged, and the button keeps its loading text.
        disposables.add(kioskService.addAndCheck(subscription)
                                  .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                  .subscribe(loaded -> onSubscriptionPriceLoaded(subscription, loaded),
                                   e -> logPriceError(e)));
        return subscriptionView;
    }

    private void onPurchaseClicked(@NonNull final Subscription subscription, final View view) {
        // Passes the current activity and the product id to the kiosk service's restorePurchase.
        kioskService.restorePurchase(getActivity(), subscription.getProductId());
    }

    private void onSubscriptionPriceLoaded(@NonNull final Subscription subscription,
                                           @SuppressWarnings("unused") final Subscription loadedSubscription) throws Exception {
        updateButtonState(subscription);
    }

    private static void logPriceError(@NonNull final Throwable t) throws Exception {
        LOGGER.warn("Could not retrieve price for subscription: {}", t.getMessage());
    }

    private CircleProgressDrawable createIconDrawable(final Subscription subscription) {
        final Context context = getContext();

        final int backgroundColor = androidx.core.content.ContextCompat.getColor(context, R.color.kiosk_subscription_icon_background_color);
        final int foregroundColor = androidx.core.content.ContextCompat.getColor(context, R.color.kiosk_subscription_icon_foreground_color);
        // The icon's arc is drawn from the subscription period's fraction of a year, so longer
        // periods fill more of the circle.
        final float progress = subscription.getPeriod().getFractionOfYear();
        final CircleProgressDrawable icon = new CircleProgressDrawable(backgroundColor, foregroundColor, progress);
        return icon;
    }

    private void updateAllButtons() {
        if (subscriptions != null) {
            // Walks the cached list; null entries are skipped and a missing cache does nothing.
            for (final Subscription k : subscriptions) {
                if (k != null) {
                    updateButton(k);
                }
            }
        }
    }

    void updateButtonState(@NonNull final Product purchasableItem) {
        LOGGER.debug("updateButtonState[purchasableItem={}]", purchasableItem);

        // Price and purchase callbacks can arrive after the view is destroyed; with no container
        // there are no rows to update.
        if (container == null) {
            return;
        }
        updateButton(purchasableItem);
    }

    void updateButton(@NonNull final Product purchasableItem) {
        // Skipped when the fragment is detached, because getString and getResources below need a
        // host.
        if (!isAdded()) {
            return;
        }
        final String productId = purchasableItem.getProductId();

        // Finds the row through the product-id tag set in addSubscriptionView; if no row has that
        // tag, nothing changes.
        final View view = container.findViewWithTag(productId);
        if (view != null) {
            final Button btnPurchase = (Button) view.findViewById(R.id.btn_subscription_purchase);
            // update content of button based on price of product

            final boolean entitled = kioskService.isEntitled(productId);
            // An entitled product is always disabled and shown as active; otherwise the button is
            // enabled only while the device is connected.
            btnPurchase.setEnabled(!entitled && connectivityService.isConnected());

            final String buttonText;
            if (entitled) {
                btnPurchase.setText(R.string.subscription_active);
                btnPurchase.setBackgroundResource(R.drawable.btn_kiosk_subscriptions_active);
            } else {
                final String formattedPrice = purchasableItem.getFormattedPrice();
                final Subscription subscription = findSubscription(productId);

                // A period-specific label is used only when the subscription is in the cache and
                // has a formatted price; otherwise the generic purchase text is shown. The plural
                // calls pass the count twice, once to pick the plural form and once as the first
                // format argument before the price, e.g. TWO_MONTHS gives quantity 2 with
                // arguments (2, price).
                if (subscription != null && purchasableItem.hasFormattedPrice()) {
                    switch (subscription.getPeriod()) {
                        case SEVEN_DAYS:
                            buttonText = getString(R.string.purchase_subscription_one_week, formattedPrice);
                            break;
                        case ONE_MONTH:
                            buttonText = getResources().getQuantityString(R.plurals.purchase_subscription_months, 1, 1, formattedPrice);
                            break;
                        case TWO_MONTHS:
                            buttonText = getResources().getQuantityString(R.plurals.purchase_subscription_months, 2, 2, formattedPrice);
                            break;
                        case THREE_MONTHS:
                            buttonText = getResources().getQuantityString(R.plurals.purchase_subscription_months, 3, 3, formattedPrice);
                            break;
                        case SIX_MONTHS:
                            buttonText = getResources().getQuantityString(R.plurals.purchase_subscription_months, 6, 6, formattedPrice);
                            break;
                        case ONE_YEAR:
                            buttonText = getString(R.string.purchase_subscription_one_year, formattedPrice);
                            break;
                        default:
                            buttonText = getString(R.string.purchase);
                            break;
                    }
                } else {
                    buttonText = getString(R.string.purchase);
                }

                btnPurchase.setText(buttonText);

                btnPurchase.setBackgroundResource(R.drawable.btn_kiosk);
            }
        }
    }

    /**
     * Linear search of the cache by product id; returns null when the cache is not loaded yet or
     * nothing matches.
     */
    private Subscription findSubscription(final String subscriptionId) {
        if (subscriptions != null) {
            for (final Subscription subscription : subscriptions) {
                if (subscriptionId.equals(subscription.getProductId())) {
                    return subscription;
                }
            }
        }
        return null;
    }

    @Override
    public ActionBarConfig getActionBarConfig() {
        // No action bar configuration of its own; updateActionBar defers to the parent instead.
        return null;
    }

    /**
     * A static nested class that holds the fragment explicitly and reads its package-private
     * fields such as kioskService, container and subscriptions.
     */
    private static class PurchaseListener extends KioskPurchasesManagerListenerAdapter {

        private static final Logger LOGGER = LoggerFactory.getLogger(PurchaseListener.class);

        private final SubscriptionsFragment fragment;

        PurchaseListener(final SubscriptionsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onPurchaseSuccess(final String productId, @SuppressWarnings("unused") final PurchaseReceipt purchaseReceipt) {
            // Resolves the product id through the kiosk service and refreshes only that button,
            // and only while the view exists.
            final Subscription subscription = fragment.kioskService.getKioskEntry(productId);
            if (fragment.container != null && subscription != null) {
                fragment.updateButton(subscription);
            }
        }

        @Override
        public void onPurchaseFailed(final String productId, final FailureReason reason) {
            LOGGER.warn("onPurchaseFailure[productId={}, reason={}]", productId, reason);

            // Only billing-unavailable failures show a dialog; the dialog is added under its tag
            // only if absent, so repeated failures do not stack copies.
            if (reason == FailureReason.BILLING_UNAVAILABLE) {
                final Subscription subscription = fragment.kioskService.getKioskEntry(productId);
                if (subscription != null) {
                    LOGGER.warn("Could not buy subscription {}", subscription);
                    FragmentTransactions.addFragmentIfAbsent(
                            fragment.getChildFragmentManager(),
                            BillingUnavailableDialogFragment.TAG,
                            BillingUnavailableDialogFragment::newInstance);
                }
            }
        }

        @Override
        public void onPurchasesUpdated() {
            // Refreshes every cached button through updateButtonState, which skips the work when
            // the view is gone, then posts a KioskEmptyHolder on the base fragment's event bus.
            if (fragment.subscriptions != null) {
                for (final Subscription purchasableItem : fragment.subscriptions) {
                    fragment.updateButtonState(purchasableItem);
                }
            }

            fragment.mEventBus.post(new KioskEmptyHolder());
        }
    }

}
