/*
 * Decides which issues and publications the user may open, and keeps that answer in a
 * PurchaseState held in `cache`. purchaseKiosk builds a fresh PurchaseState from the catalog
 * bundle, then runs four checks against it in parallel: stored subscription codes, store
 * purchases, entitlement loading and the entitlement receipt. Once they finish, it swaps the new
 * state in on the main thread. Lookups such as getProduct, isOwned and hasIssue read only the
 * swapped-in state, while billing callbacks, code activation and removal, and checkEntitlements
 * write straight into it. Every listener notification is posted through a main-looper Handler.
 * Subscription codes persist as one JSON set in preferences, and legacy keys are merged into it
 * once, at construction.
 */
package com.raltalor.purple.android.kiosk.purple.purchases;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.google.common.collect.Ordering;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.raltalor.purple.android.commons.connectivity.ConnectivityService;
import com.raltalor.purple.android.commons.network.NoConnectionException;
import com.raltalor.purple.android.commons.persistence.PersistentDataService;
import com.raltalor.purple.android.kiosk.KioskNavigator;
import com.raltalor.purple.android.kiosk.KioskRequest;
import com.raltalor.purple.android.kiosk.KioskService;
import com.raltalor.purple.android.kiosk.SubscriptionCode;
import com.raltalor.purple.android.kiosk.entitlement.EntitlementManager;
import com.raltalor.purple.android.kiosk.purple.KioskConfiguration;
import com.raltalor.purple.android.kiosk.purple.StringSetTypeToken;
import com.raltalor.purple.android.kiosk.purple.billing.BillingServiceStrategy;
import com.raltalor.purple.android.kiosk.purple.billing.FailureReason;
import com.raltalor.purple.android.kiosk.purple.billing.PriceInfo;
import com.raltalor.purple.android.kiosk.purple.billing.Purchase;
import com.raltalor.purple.android.kiosk.purple.billing.PurchaseSuccessEvent;
import com.raltalor.purple.android.kiosk.purple.billing.PurchaseType;
import com.raltalor.purple.android.kiosk.purple.coupon.CouponSubscription;
import com.raltalor.purple.android.kiosk.purple.entitlement.EntitlementModel;
import com.raltalor.purple.android.kiosk.purple.model.catalog.BaseIssue;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Bundle2;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Issue;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Product;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Publication;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Subscription;
import com.raltalor.purple.android.kiosk.purple.model.network.PurchaseReceipt;
import com.raltalor.purple.android.kiosk.purple.tracking.event.IssuePurchaseCancelledEvent;
import com.raltalor.purple.android.kiosk.purple.tracking.event.IssuePurchasedEvent;
import com.raltalor.purple.android.kiosk.purple.tracking.event.SubscriptionCodeActivatedEvent;
import com.raltalor.purple.android.kiosk.purple.tracking.event.SubscriptionCodeDeactivatedEvent;
import com.raltalor.purple.android.kiosk.purple.tracking.event.SubscriptionPurchaseCancelledEvent;
import com.raltalor.purple.android.kiosk.purple.tracking.event.SubscriptionPurchasedEvent;
import com.raltalor.purple.android.kiosk.purple.tracking.revenue.IssueRevenueEvent;
import com.raltalor.purple.android.kiosk.purple.tracking.revenue.SubscriptionRevenueEvent;
import com.raltalor.purple.android.kiosk.subscriptions.SubscriptionCodeResult;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import kotlin.collections.CollectionsKt;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

/**
 * Serves as the kiosk-facing service and as the billing client's listener at once. The constructor
 * registers this object with the billing client, so purchase outcomes come back through
 * onPurchaseSuccess and onPurchaseFailure.
 */
public class PurchaseManager implements KioskService, BillingServiceStrategy.BillingListener {

    private static final Logger LOG = LoggerFactory.getLogger(PurchaseManager.class);

    private final KioskConfiguration settings;
    private final BillingServiceStrategy billingClient;
    private final SubscriptionChecker remoteService;
    private final KioskNavigator stateStore;
    private final PersistentDataService preferences;
    private final EntitlementManager entitlementManager;
    private final ConnectivityService connectivity;
    private final Gson gson;

    /**
     * Bound to the main looper; runOnMain posts every listener notification through it, whatever
     * thread the triggering callback ran on.
     */
    private final Handler mainHandler;
    /**
     * Copy-on-write, so listeners can be added or removed from any thread while a notification is
     * being assembled; the notify methods also copy it before posting.
     */
    private final Set<Listener> listeners;

    /**
     * Replaced wholesale by updateCache at the end of purchaseKiosk. Purchase callbacks, code
     * changes, checkEntitlements and clear mutate it in place in between. Anything written in
     * place is not carried into the next state purchaseKiosk builds, unless one of its checks
     * writes it again.
     */
    private PurchaseState cache;

    public PurchaseManager(Context context, KioskConfiguration settings, BillingServiceStrategy billingClient, SubscriptionChecker remoteService, PersistentDataService preferences, EntitlementManager entitlementManager, ConnectivityService connectivity, KioskNavigator stateStore) {
        this.settings = settings;
        this.billingClient = billingClient;
        this.remoteService = remoteService;
        this.preferences = preferences;
        this.entitlementManager = entitlementManager;
        this.connectivity = connectivity;
        this.stateStore = stateStore;
        // This single Gson instance writes and reads the stored code set and parses the legacy
        // string sets; the registered adapter handles SubscriptionCode on the way in.
        gson = new GsonBuilder().registerTypeAdapter(SubscriptionCode.class, new SubscriptionCode.SubscriptionCodeDeserializer()).create();

        mainHandler = new Handler(Looper.getMainLooper());
        cache = new PurchaseState();
        listeners = new CopyOnWriteArraySet<>();

        // Registration happens before migration, so billing callbacks may already reach this
        // object while the constructor is still running.
        this.billingClient.init(context, this);
        // Runs synchronously, so the first getSubscriptionCodes call already sees the legacy codes
        // merged under the current key.
        migrateSubscriptionCodes();
    }

    @Override
    public Completable purchaseKiosk(Bundle2 kioskBundle, boolean force) {
        // Every step below fills this empty state, and it is published only through updateCache
        // after all of them complete. Readers of `cache` therefore never see a half-built state.
        final PurchaseState originalCache = new PurchaseState();

        // Flattens the per-product-id issue groups collected in originalCache, drops duplicates,
        // and sorts them by publication date, newest first. The reversed arguments to the
        // nullsFirst ordering put undated issues last. It then fetches store prices for all of
        // them. It is deferred, so it reads originalCache only when populateCache subscribes it,
        // after the issues were added. Any error is logged and swallowed.
        final Completable defaultPurchases = Completable.defer(() -> Observable.fromIterable(originalCache.getIssuesWithProductIds())
                .flatMap(Observable::fromIterable)
                .distinct()
                .sorted((issue1, issue2) -> Ordering.natural().nullsFirst().compare(issue2.getPublicationDate(), issue1.getPublicationDate()))
                .toList()
                .flatMap(this::addAndCheckAll)
                .subscribeOn(Schedulers.computation())
                .ignoreElement()
                .doOnError(x -> {
                    // Caching prices is non-blocking, do not stop execution for an error here
                    LOG.warn("Error caching prices: {}", x.getMessage(), x);
                })
                .onErrorComplete());

        // Runs synchronously when subscribed. Nothing in this step calls a remote service; it only
        // records catalog data into originalCache.
        final Completable populateCache = Completable.create(emitter -> {
            // Process configured subscriptions
            for (Publication section : kioskBundle.getSections()) {
                for (Subscription subscription : section.getSubscriptions()) {
                    // Registers each configured subscription under its product id, so
                    // getKioskEntry(productId) finds it even if no remote check ever succeeds.
                    originalCache.addSubscriptionForProductId(subscription.getProductId(), subscription);
                }
            }
            // The three user properties are reset to false before any check runs, so only a later
            // receipt check or free section can turn them back on.
            if (stateStore != null) {
                stateStore.setUserProperty("HAS_ACTIVE_SUBSCRIPTION_CODE", false);
                stateStore.setUserProperty("HAS_ACTIVE_SUBSCRIPTION", false);
                stateStore.setUserProperty("HAS_ACTIVE_TRIAL", false);
            }

            for (Publication publication : kioskBundle.getSections()) {

                final boolean isFree = publication.isFreeConsumable();

                for (Issue issue : publication.getThumbnails()) {
                    // Only promo issues that carry a product id become purchasable items. The cast
                    // to Product relies on Issue being a Product subtype.
                    if (issue.isPromo() && issue.hasProductId()) {
                        final String publisherId = issue.getProductId();
                        originalCache.addIssueForProductId(publisherId, issue);
                        originalCache.addPurchasableItemForProductId(publisherId, (Product) issue);
                    }
                    // Every issue of a free-consumable section gets PurchaseStateInactive.
                    // selectPurchase ranks that state above all others, so getProduct returns it
                    // for these issues whatever else is recorded.
                    if (isFree) {
                        originalCache.addPurchaseForIssue(issue.getId(), PurchaseStateInactive.instance);
                    }
                }

                // One free section anywhere in the bundle is enough to set HAS_ACTIVE_TRIAL.
                if (isFree && stateStore != null) {
                    stateStore.setUserProperty("HAS_ACTIVE_TRIAL", true);
                }
            }
            // Fire and forget: pricing runs on the computation scheduler and may finish after
            // updateCache. It writes prices onto the Product objects themselves, not into the
            // state.
            defaultPurchases.subscribe();
            emitter.onComplete();
        });

        // Shared by three of the four checks; entitlement loading below swallows its errors
        // without logging.
        final Consumer<Throwable> logError = x -> LOG.warn("Error during remote subscription check: {}", x.getMessage(), x);

        // Each source swallows its own error, so one failing check neither cancels the others nor
        // stops updateCache. For example, if restoring store purchases fails, the published state
        // still holds the catalog data and any code or entitlement grants.
        final Completable purchaseRequests = Completable.merge(Arrays.asList(
                issue(originalCache).doOnError(logError).onErrorComplete(),
                storePurchases(originalCache).doOnError(logError).onErrorComplete(),
                entitlementManager.loadEntitlements().ignoreElement().onErrorComplete(),
                book(originalCache).doOnError(logError).onErrorComplete()));

        // concat guarantees the catalog is recorded before any remote check starts. The
        // main-thread observeOn makes the swap and the following notification happen on the main
        // thread.
        return Completable.concat(Arrays.asList(populateCache, purchaseRequests))
                          .observeOn(AndroidSchedulers.mainThread())
                          .doOnComplete(() -> {
                              // Reached on completion only; since every check swallows its errors,
                              // only an exception inside populateCache itself prevents the swap.
                              updateCache(originalCache);
                          });
    }

    /**
     * Checks all stored subscription codes in one remote call, provided coupons or print
     * subscriptions are enabled and at least one code is stored. The codes are joined with commas
     * into the "receipt" parameter under product id "subscriptionCode". They travel with a
     * CouponSubscription model, so checkSubscription records their grants as PurchaseStateNone.
     * The call is deferred, so settings and codes are read at subscription time. redeemCodes
     * reuses it against the live cache.
     */
    private Completable issue(PurchaseState originalCache) {
        return Completable.defer(() -> {
            if ((settings.isKioskCouponsEnabled() || settings.isPrintSubscriptionEnabled()) && hasSubscriptionCodes()) {
                final String productID = "subscriptionCode";
                final Subscription couponModel = new CouponSubscription();
                // blockingGet does not wait on anything here, because fromIterable over an
                // in-memory set emits synchronously.
                final List<String> codes = Observable.fromIterable(getSubscriptionCodes())
                                                     .map(SubscriptionCode::getCode)
                                                     .toList().blockingGet();
                // For stored codes "A1" and "B2" this yields "A1,B2" or "B2,A1", following the
                // iteration order of the deserialized set.
                final String joinedCodes = Joiner.on(',').join(codes);

                couponModel.setProductId(productID);
                final Map<String, String> params = new HashMap<>();
                params.put("receipt", joinedCodes);
                final SubscriptionChecker.SubscriptionRequestParams requestParams = new SubscriptionChecker.SubscriptionRequestParams(params, productID);

                return Completable.fromSingle(checkSubscription(couponModel, requestParams, originalCache));
            }

            return Completable.complete();
        });
    }

    /**
     * Overwrites the whole stored set under the current key. An empty set is written as an empty
     * JSON array; the key is not removed.
     */
    private void storeSubscriptionCodes(Set<SubscriptionCode> codes) {
        final String json = gson.toJson(codes);
        preferences.store("kiosk_subscription_codes_sorted", json);
    }

    /**
     * Merges up to three legacy preference keys into the current set: one plain code string and
     * two JSON string sets. It runs only if at least one of those keys is non-empty. A key whose
     * JSON fails to parse is logged and skipped, yet still deleted afterwards. The merged set
     * replaces whatever is already stored under the current key.
     */
    void migrateSubscriptionCodes() {
        final String subscriptionCode = preferences.restore("subscription_code", null);
        final String kioskCouponCodes = preferences.restore("kiosk_coupon_codes", null);
        final String kioskSubscriptionCodes = preferences.restore("kiosk_subscription_codes", null);
        final boolean hasMigrateFromSinglePurchase = !TextUtils.isEmpty(subscriptionCode);
        final boolean hasMigrateFromCoupons = !TextUtils.isEmpty(kioskCouponCodes);
        final boolean hasMigrateFromSubscriptionCodes = !TextUtils.isEmpty(kioskSubscriptionCodes);
        if (hasMigrateFromSinglePurchase || hasMigrateFromCoupons || hasMigrateFromSubscriptionCodes) {
            // Duplicates across the legacy keys collapse only as far as SubscriptionCode equality
            // treats them as equal.
            final Set<SubscriptionCode> codes = new HashSet<>(4);
            if (hasMigrateFromSinglePurchase) {
                // Only one code
                codes.add(new SubscriptionCode(subscriptionCode));
            }
            if (hasMigrateFromCoupons) {
                try {
                    final Type relatedType = new StringSetTypeToken().getType();
                    // A JSON literal null parses to null here, and the loop then throws inside the
                    // try, so that key contributes no codes.
                    final Set<String> kioskCoupons = gson.fromJson(kioskCouponCodes, relatedType);
                    for (String code : kioskCoupons) {
                        codes.add(new SubscriptionCode(code));
                    }
                } catch (Exception e) {
                    LOG.warn("Error during migration of coupon codes: {}", e);
                }
            }
            if (hasMigrateFromSubscriptionCodes) {
                try {
                    final Type relatedType = new StringSetTypeToken().getType();
                    final Set<String> subscriptionCodes = gson.fromJson(kioskSubscriptionCodes, relatedType);
                    for (String code : subscriptionCodes) {
                        codes.add(new SubscriptionCode(code));
                    }
                } catch (Exception e) {
                    LOG.warn("Error during migration of subscription codes: {}", e);
                }
            }
            // Storing comes before the removals, so a crash between them leaves the legacy keys in
            // place and the merge runs again on the next start.
            storeSubscriptionCodes(codes);

            // Migration is finished => delete preferences
            preferences.remove("subscription_code");
            preferences.remove("kiosk_coupon_codes");
            preferences.remove("kiosk_subscription_codes");
        }
    }

    /**
     * Checks the entitlement receipt remotely when the entitlement feature is on and the manager
     * reports entitlements. The EntitlementModel makes checkSubscription record grants as
     * PurchaseStateEntitlement. hasEntitlements is read when merge subscribes this step, right
     * after it subscribes loadEntitlements, without waiting for that load to finish.
     */
    private Completable book(PurchaseState originalCache) {
        return Completable.defer(() -> {
            if (settings.isKioskEntitlementEnabled()) {
                if (entitlementManager.hasEntitlements()) {
                    final String productID = "entitlement";
                    final Subscription entitlementModel = new EntitlementModel();
                    final String joinedIds = entitlementManager.getReceipt();

                    entitlementModel.setProductId(productID);
                    final Map<String, String> params = new HashMap<>();
                    params.put("receipt", joinedIds);
                    final SubscriptionChecker.SubscriptionRequestParams requestParams = new SubscriptionChecker.SubscriptionRequestParams(params, productID);

                    return Completable.fromSingle(checkSubscription(entitlementModel, requestParams, originalCache));
                }
            }

            return Completable.complete();
        });
    }

    /**
     * Restores store purchases once and splits them by type. Each subscription with non-empty
     * purchase parameters is verified remotely on the io scheduler. Each single purchase is
     * recorded directly as PurchaseStateSingle, with no remote check.
     */
    private Completable storePurchases(PurchaseState originalCache) {
        return Completable.defer(() -> {
            final String receiptType = billingClient.getProviderType();
            // cache() makes both chains below share one restore call and its result instead of
            // restoring twice.
            final Single<List<Purchase>> purchasesSingle = billingClient.restore().cache();
            final Observable<Pair<String, PurchaseReceipt>> receipts = purchasesSingle.flattenAsObservable(purchases -> purchases)
                                                                                      .filter(purchase -> purchase.getPurchaseType() == PurchaseType.SUBSCRIPTION)
                                                                                      .map(Purchase::getProductId)
                                                                                      .map(productId -> Pair.create(productId, billingClient.getPurchaseParameters(productId)))
                                                                                      .filter(v -> v.second != null && !v.second.isEmpty())
                                                                                      .observeOn(Schedulers.io())
                                                                                      .flatMap(infoPair -> checkSubscriptionReceipt(receiptType, originalCache, infoPair));

            final Observable<Purchase> singlePurchases = purchasesSingle.flattenAsObservable(purchases -> purchases)
                                                                        .filter(purchase -> purchase.getPurchaseType() == PurchaseType.SINGLE_PURCHASE)
                                                                        .doOnNext(purchase -> addSinglePurchase(originalCache, purchase));

            return Completable.merge(Arrays.asList(receipts.ignoreElements(), singlePurchases.ignoreElements()));
        });
    }

    /**
     * Adds the product id to the billing client's parameter map and checks it under the billing
     * provider type rather than "subscriptionCode". A plain Subscription is used, so
     * purchaseTypeOf maps its grants to PurchaseStateActive. The emitted pair is discarded by
     * storePurchases, which only waits for completion.
     */
    private ObservableSource<Pair<String, PurchaseReceipt>> checkSubscriptionReceipt(String receiptType, PurchaseState originalCache, Pair<String, Map<String, String>> infoPair) throws Exception {
        final String priceProductId = infoPair.first;
        final Map<String, String> params = infoPair.second;
        // Writes into the map returned by getPurchaseParameters itself, not into a copy made here.
        params.put("productId", priceProductId);
        final Subscription subscription = new Subscription();
        subscription.setProductId(priceProductId);
        return checkSubscription(subscription, new SubscriptionChecker.SubscriptionRequestParams(params, receiptType), originalCache).toObservable().map(response -> {
            return Pair.create(priceProductId, response.body());
        });
    }

    /**
     * Records the state by product id and flags the user as an issue buyer; the purchase is
     * trusted as the billing client reported it.
     */
    private void addSinglePurchase(PurchaseState originalCache, Purchase purchase) {
        originalCache.addPurchaseForProductId(purchase.getProductId(), PurchaseStateSingle.instance);

        if (stateStore != null) {
            stateStore.setUserProperty("HAS_PURCHASED_ISSUE", true);
        }
    }

    /**
     * The subscription is registered before the remote call, so it is findable by product id even
     * if the check fails. On success, isValid decides only whether the product counts as an active
     * subscription. The issue and publication lists are recorded either way, each with the
     * purchaseTypeOf state and a link back to the product id. The error is left for the caller to
     * handle.
     */
    private Single<Response<PurchaseReceipt>> checkSubscription(Subscription subscription, SubscriptionChecker.SubscriptionRequestParams requestParams, PurchaseState originalCache) {
        final String purchaseProductId = subscription.getProductId();
        originalCache.addSubscriptionForProductId(purchaseProductId, subscription);

        return remoteService.check(purchaseProductId, requestParams)
                         .doOnSuccess(response -> {
                             final PurchaseReceipt purchaseReceipt = response.body();
                             final KioskRequest newPurchaseState = purchaseTypeOf(subscription);
                             if (purchaseReceipt.isValid()) {
                                 originalCache.addActiveSubscription(purchaseProductId);
                             }

                             final List<String> available = purchaseReceipt.getAvailablePublications();
                             final List<String> availableIssues = purchaseReceipt.getAvailableIssues();
                             for (String issueId : availableIssues) {
                                 originalCache.addPurchaseForIssue(issueId, newPurchaseState);
                                 originalCache.addSubscriptionProductIdForIssueId(purchaseProductId, issueId);
                             }
                             for (String publicationId : available) {
                                 originalCache.addPurchaseForPublication(publicationId, newPurchaseState);
                                 originalCache.addSubscriptionProductIdForPublicationId(purchaseProductId, publicationId);
                             }
                             if (stateStore != null) {
                                 // A user property turns true if either list is non-empty, e.g. no
                                 // issues but publication ["p1"] gives true. With several store
                                 // subscriptions checked in parallel, the last response to arrive
                                 // decides HAS_ACTIVE_SUBSCRIPTION.
                                 final boolean hasAvailableIssues = !purchaseReceipt.getAvailableIssues().isEmpty();
                                 final boolean hasAvailablePublications = !purchaseReceipt.getAvailablePublications().isEmpty();
                                 // Code checks set HAS_ACTIVE_SUBSCRIPTION_CODE, store
                                 // subscriptions set HAS_ACTIVE_SUBSCRIPTION, and entitlement
                                 // checks set neither.
                                 if (newPurchaseState instanceof PurchaseStateNone) {
                                     stateStore.setUserProperty("HAS_ACTIVE_SUBSCRIPTION_CODE", hasAvailableIssues || hasAvailablePublications);
                                 } else if (!(newPurchaseState instanceof PurchaseStateEntitlement)) {
                                     stateStore.setUserProperty("HAS_ACTIVE_SUBSCRIPTION", hasAvailableIssues || hasAvailablePublications);
                                 }

                             }
                             // Active triggers onPurchasesUpdated, None triggers onCodeActivated,
                             // and Entitlement triggers onEntitlementChecked. During purchaseKiosk
                             // these fire before the new state is published, so a listener reading
                             // getProduct still sees the old state; updateCache's
                             // onPurchasesUpdated follows afterwards.
                             if (newPurchaseState instanceof PurchaseStateActive) {
                                 notifyEntitlementsChanged();
                             } else if (newPurchaseState instanceof PurchaseStateNone) {
                                 notifyCancelled();
                             } else if (newPurchaseState instanceof PurchaseStateEntitlement) {
                                 notifySubscribed();
                             }
                         });
    }

    @Override
    public KioskRequest getOwnedIssue(BaseIssue issue) {
        final KioskRequest issuePurchase;
        if (issue instanceof Issue) {
            final Issue issue2 = (Issue) issue;
            issuePurchase = getProduct(issue2.getId(), issue2.getPublicationId());
        } else {
            issuePurchase = getProduct(issue.getIdentifier(), null);
        }
        return issuePurchase;
    }

    @Override
    public boolean isOwned(BaseIssue issue) {
        if (!issue.isPromo()) {
            return true;
        }
        final String publicationId;
        if (issue instanceof Issue) {
            publicationId = ((Issue) issue).getPublicationId();
        } else {
            publicationId = null;
        }
        return getProduct(issue.getIdentifier(), publicationId) != null;
    }

    @Override
    public void onBillingInitialized() {
    }

    /**
     * A plain reference swap followed by onPurchasesUpdated; it runs on the main thread because of
     * purchaseKiosk's observeOn.
     */
    private void updateCache(PurchaseState newCache) throws Exception {
        this.cache = newCache;
        notifyEntitlementsChanged();
    }

    @Override
    public boolean hasIssue(BaseIssue issue) {
        // An unavailable issue counts as held without any lookup; otherwise only isEntitledBy
        // decides, not getProduct.
        return !issue.isAvailable() || isEntitledBy(issue);
    }

    @Override
    public KioskRequest getProduct(String identifier, String publicationId) {
        // Try direct lookup
        Set<KioskRequest> purchases = cache.getPurchaseForIssue(identifier);
        if (purchases != null && !purchases.isEmpty()) {
            return selectPurchase(purchases);
        }

        // Try lookup with publication
        if (publicationId != null) {
            purchases = cache.getPurchaseForPublication(publicationId);
            if (purchases != null && !purchases.isEmpty()) {
                return selectPurchase(purchases);
            }
        }

        return null;
    }

    @Override
    public <T extends Product> Single<T> addAndCheck(T product) {
        // The single element of the resulting list is the same product passed in, now carrying any
        // price found.
        return addAndCheckAll(Collections.singletonList(product)).map(products -> products.get(0));
    }

    @Override
    public <T extends Product> Single<List<T>> addAndCheckAll(List<T> products) {
        return Single.defer(() -> {
            final Observable<String> productIds = Observable.fromIterable(PurchaseUtils.toProductList(products)).map(Product::getProductId);
            return productIds.toList()
                             .flatMap(billingClient::getPrices)
                             .doOnSuccess(productPriceMap -> {
                                 for (T product : products) {
                                     final PriceInfo priceInfo = productPriceMap.get(product.getProductId());
                                     if (priceInfo != null) {
                                         product.setPrice(priceInfo.getPrice());
                                         product.setCurrency(priceInfo.getCurrencyCode());
                                         product.setFormattedPrice(priceInfo.getFormattedPrice());
                                     }
                                 }
                             }).flatMap(productPriceMap -> {
                return Single.just(products);
            });
        });
    }

    @Override
    public void startPurchase(Activity activity, String productId) {
        // A null or empty id is logged and ignored; listeners are not told.
        if (TextUtils.isEmpty(productId)) {
            LOG.warn("Cannot start purchase flow for empty product id");
            return;
        }
        // The price is fetched and stored before the store flow opens, so onPurchaseSuccess can
        // report revenue. If fetching fails, the flow never starts and listeners get UNKNOWN. No
        // scheduler is set, so both callbacks run on whatever thread getPrices emits on.
        this.billingClient.getPrices(Collections.singletonList(productId))
                          .subscribe(priceInfoMap -> {
            cache.addPriceInfos(priceInfoMap);
            billingClient.purchase(activity, productId);
        }, throwable -> {
            LOG.warn("Could not retrieve price for single purchase: {}", throwable.getMessage());
            notifyPurchaseFailed(productId, FailureReason.UNKNOWN);
        });
    }

    @Override
    public void restorePurchase(Activity activity, String productId) {
        LOG.debug("subscribe[activity={}, productId={}]", activity, productId);
        if (TextUtils.isEmpty(productId)) {
            LOG.warn("Cannot start subscribe flow for empty product id");
            return;
        }
        this.billingClient.getPrices(Collections.singletonList(productId))
                          .subscribe(priceInfoMap -> {
            cache.addPriceInfos(priceInfoMap);
            billingClient.subscribe(activity, productId);
        }, throwable -> {
            LOG.warn("Could not retrieve price for subscription: {}", throwable.getMessage());
            notifyPurchaseFailed(productId, FailureReason.UNKNOWN);
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LOG.debug("handleBillingResult[requestCode={}, resultCode={}, data={}]", requestCode, resultCode, data);
        // The billing client reports the outcome back through onPurchaseSuccess or
        // onPurchaseFailure.
        billingClient.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void addListener(Listener listener) {
        // Adding the same listener twice has no effect, because the set keeps one entry.
        listeners.add(listener);
    }

    @Override
    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Resolves several states by fixed priority: Inactive, then Active, Single, Entitlement, None.
     * For example, {None, Single} gives Single. A set holding none of these five throws
     * IllegalStateException, and getProduct passes only non-empty sets.
     */
    private KioskRequest selectPurchase(Set<KioskRequest> kioskRequests) {
        KioskRequest result;
        if (kioskRequests.contains(PurchaseStateInactive.instance)) {
            result = PurchaseStateInactive.instance;
        } else if (kioskRequests.contains(PurchaseStateActive.instance)) {
            result = PurchaseStateActive.instance;
        } else if (kioskRequests.contains(PurchaseStateSingle.instance)) {
            result = PurchaseStateSingle.instance;
        } else if (kioskRequests.contains(PurchaseStateEntitlement.instance)) {
            result = PurchaseStateEntitlement.instance;
        } else if (kioskRequests.contains(PurchaseStateNone.instance)) {
            result = PurchaseStateNone.instance;
        } else {
            throw new IllegalStateException("No known purchase found");
        }
        return result;
    }

    @Override
    public Subscription getKioskEntry(BaseIssue issue) {
        final Subscription subscription = cache.getSubscriptionForIssue(issue.getIdentifier());
        if (subscription != null) {
            return subscription;
        } else {
            if (issue instanceof Issue) {
                return cache.getSubscriptionForPublication(((Issue) issue).getPublicationId());
            } else {
                return null;
            }
        }
    }

    /**
     * CouponSubscription maps to None, EntitlementModel to Entitlement, and any other Subscription
     * to Active. The rest of the class uses this to tell code, entitlement and store grants apart.
     */
    private KioskRequest purchaseTypeOf(Subscription subscription) {
        KioskRequest result;

        if (subscription instanceof CouponSubscription) {
            result = PurchaseStateNone.instance;
        } else if (subscription instanceof EntitlementModel) {
            result = PurchaseStateEntitlement.instance;
        } else {
            result = PurchaseStateActive.instance;
        }
        return result;
    }

    @Override
    public boolean isEntitled(String productId) {
        // True only after a check marked the product active in the current cache; in
        // checkSubscription that needs isValid, in onPurchaseSuccess only a non-null receipt.
        return cache.isSubscriptionActive(productId);
    }

    @Override
    public Subscription getKioskEntry(String productId) {
        return cache.getSubscription(productId);
    }

    @Override
    public List<Issue> getKioskSections(String productId) {
        // Returns the issues registered under this product id.
        return cache.getIssues(productId);
    }


    @Override
    public void onPurchaseSuccess(PurchaseSuccessEvent event) {
        final String purchaseProductId = event.getProductId();
        final PurchaseType purchaseType = event.getPurchaseType();
        switch (purchaseType) {
            case SUBSCRIPTION:
                remoteService.checkPurchase(purchaseProductId)
                             .subscribeOn(Schedulers.io())
                             .observeOn(AndroidSchedulers.mainThread())
                             .subscribe(response -> {
                                 final PurchaseReceipt purchaseReceipt = response.body();
                                 if (purchaseReceipt != null) {
                                     cache.addActiveSubscription(purchaseProductId);

                                     final List<String> available = purchaseReceipt.getAvailablePublications();
                                     final List<String> availableIssues = purchaseReceipt.getAvailableIssues();
                                     for (String issueId : availableIssues) {
                                         cache.addPurchaseForIssue(issueId, PurchaseStateActive.instance);
                                         cache.addSubscriptionProductIdForIssueId(purchaseProductId, issueId);
                                     }
                                     for (String publicationId : available) {
                                         cache.addPurchaseForPublication(publicationId, PurchaseStateActive.instance);
                                         cache.addSubscriptionProductIdForPublicationId(purchaseProductId, publicationId);
                                     }
                                     notifySucceeded(purchaseProductId, purchaseReceipt);
                                 } else {
                                     notifyPurchaseFailed(purchaseProductId, FailureReason.UNKNOWN);
                                 }
                             }, throwable -> {
                    if (throwable instanceof SubscriptionCheckerException.SubscriptionCheckerForbiddenException) {
                        notifyPurchaseFailed(purchaseProductId, FailureReason.VALIDATION_FAILED);
                    } else {
                        notifyPurchaseFailed(purchaseProductId, FailureReason.UNKNOWN);
                    }
                });
                // Runs right after the check is subscribed, before its result, so the purchase and
                // revenue events are tracked even if verification later fails.
                final Subscription publication = cache.getSubscription(purchaseProductId);
                if (publication != null && stateStore != null) {
                    stateStore.trackEvent(new SubscriptionPurchasedEvent(publication));
                    // With no PriceInfo cached for the product, revenue is tracked as 0.0 with an
                    // empty currency code.
                    Double price = 0.0;
                    String currencyCode = "";
                    final PriceInfo priceInfo = cache.getPriceInfo(purchaseProductId);
                    if (priceInfo != null) {
                        price = priceInfo.getPrice();
                        currencyCode = priceInfo.getCurrencyCode();
                    }
                    stateStore.trackEvent(new SubscriptionRevenueEvent(publication, event.getProductType(), price, currencyCode));
                }
                break;
            case SINGLE_PURCHASE:
                // Recorded without any remote verification; every purchasable Issue under the
                // product id is then tracked.
                cache.addPurchaseForProductId(purchaseProductId, PurchaseStateSingle.instance);
                notifySucceeded(purchaseProductId, new PurchaseReceipt());

                final List<Product> products = cache.getPurchasableItems(purchaseProductId);
                if (products != null) {
                    for (Product product : products) {
                        if (product instanceof Issue) {
                            final Issue issue = (Issue) product;
                            if (stateStore != null) {
                                stateStore.trackEvent(new IssuePurchasedEvent(issue));
                                // Revenue is tracked only when a price was cached, unlike the
                                // subscription branch, which sends zero.
                                final PriceInfo priceInfo = cache.getPriceInfo(purchaseProductId);
                                if (priceInfo != null) {
                                    final Double price = priceInfo.getPrice();
                                    final String currencyCode = priceInfo.getCurrencyCode();
                                    final String transactionId = event.getProductType();
                                    stateStore.trackEvent(new IssueRevenueEvent(issue, transactionId, price, currencyCode));
                                }
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPurchaseFailure(String identifier, FailureReason reason) {
        if (reason == FailureReason.CANCELLED) {
            final List<Product> products = cache.getPurchasableItems(identifier);
            if (products != null) {
                for (Product product : products) {
                    if (product instanceof Issue) {
                        final Issue issue = (Issue) product;
                        stateStore.trackEvent(new IssuePurchaseCancelledEvent(issue));
                    }
                }
            }
            final Subscription subscription = cache.getSubscription(identifier);
            if (subscription != null) {
                stateStore.trackEvent(new SubscriptionPurchaseCancelledEvent(subscription));
            }
        }
        notifyPurchaseFailed(identifier, reason);
    }

    @Override
    public void addSubscriptionCode(SubscriptionCode code) {
        final boolean isCouponsDisabled = !settings.isKioskCouponsEnabled();
        final boolean isPrintEntitlementDisabled = !settings.isPrintSubscriptionEnabled();
        final boolean isDisabled = isCouponsDisabled && isPrintEntitlementDisabled;
        if (isDisabled) {
            notifyNoEntitlement();
            return;
        }
        activateSubscriptionCodes(Collections.singleton(code));
    }

    /**
     * Fire and forget. Listener notifications come from activateCodes itself, whose doOnError runs
     * before the failure is turned into a result here and discarded.
     */
    public void activateSubscriptionCodes(final Set<SubscriptionCode> codes) {
        final boolean isCouponsDisabled = !settings.isKioskCouponsEnabled();
        final boolean isPrintEntitlementDisabled = !settings.isPrintSubscriptionEnabled();
        final boolean isDisabled = isCouponsDisabled && isPrintEntitlementDisabled;
        if (isDisabled) {
            notifyNoEntitlement();
            return;
        }
        activateCodes(codes)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(throwable -> {
                    LOG.warn("Failed to activate subscription codes: {}, e: {}", codes, throwable.getMessage());
                    return Single.just(SubscriptionCodeResult.failure(throwable));
                })
                .subscribe();
    }

    @Override
    public Single<SubscriptionCodeResult> activateCodes(final Set<SubscriptionCode> codes) {
        return Single.defer(() -> {
            final boolean isCouponsDisabled = !settings.isKioskCouponsEnabled();
            final boolean isPrintEntitlementDisabled = !settings.isPrintSubscriptionEnabled();
            final boolean isDisabled = isCouponsDisabled && isPrintEntitlementDisabled;
            if (isDisabled) {
                final SubscriptionCodeResult result = SubscriptionCodeResult.failure(new Exception("Subscription codes not enabled"));
                return Single.just(result);
            }
            final Set<SubscriptionCode> storedCodes = getSubscriptionCodes();
            final HashSet<SubscriptionCode> addedCodes = new HashSet<>(codes);

            final List<String> storedRawCodes = CollectionsKt.map(storedCodes, SubscriptionCode::getCode);
            final List<String> addedRawCodes = CollectionsKt.map(codes, SubscriptionCode::getCode);

            // Offline, only codes that are all already stored may proceed. For example, stored
            // {"A"} lets {"A"} through but fails {"B"} with NoConnectionException. The remote
            // check below still runs for the allowed case.
            if (!connectivity.isConnected() && !storedRawCodes.containsAll(addedRawCodes)) {
                return Single.just(SubscriptionCodeResult.failure(new NoConnectionException()));
            }

            // The request always carries the union of the new and stored codes, so a single
            // activation re-checks every stored code as well.
            addedCodes.addAll(storedCodes);

            // Extract raw data and send to request
            final List<String> allRawCodes = CollectionsKt.map(addedCodes, SubscriptionCode::getCode);
            final String joinedCodes = Joiner.on(',').join(allRawCodes);
            final Map<String, String> params = new HashMap<>(1);
            params.put("receipt", joinedCodes);

            final String productID = "subscriptionCode";
            final SubscriptionChecker.SubscriptionRequestParams requestParams = new SubscriptionChecker.SubscriptionRequestParams(params, productID);
            return remoteService.check(productID, requestParams).map(response -> {
                final PurchaseReceipt purchaseReceipt = response.body();
                if (purchaseReceipt != null) {
                    final String invalidReceiptPart = purchaseReceipt.getInvalidReceiptPart();
                    if (invalidReceiptPart != null) {
                        // Remove all invalid codes
                        final Iterable<String> invalidCodes = Splitter.on(',').split(invalidReceiptPart);
                        final List<SubscriptionCode> removed = CollectionsKt.map(invalidCodes, SubscriptionCode::new);

                        addedCodes.removeAll(removed);
                        // No one of the given codes is valid, means all given codes are invalid
                        if (removed.containsAll(codes)) {
                            return SubscriptionCodeResult.failure(new Exception("Invalid codes"));
                        }
                    }
                    // Any given code missing from the invalid list is still in the set here, so
                    // this branch needs an empty given set with no surviving stored code; the
                    // empty set is then stored.
                    if (addedCodes.isEmpty()) {
                        storeSubscriptionCodes(addedCodes);
                        // There were only invalid codes sent
                        return SubscriptionCodeResult.failure(new Exception("Invalid codes"));
                    }
                    final List<String> available = purchaseReceipt.getAvailablePublications();
                    final List<String> availableIssues = purchaseReceipt.getAvailableIssues();
                    // Grants go into the live cache as None, without the product-id links that
                    // checkSubscription records.
                    for (String issueId : availableIssues) {
                        cache.addPurchaseForIssue(issueId, PurchaseStateNone.instance);
                    }
                    for (String publicationId : available) {
                        cache.addPurchaseForPublication(publicationId, PurchaseStateNone.instance);
                    }
                    if (stateStore != null) {
                        for (SubscriptionCode code : codes) {
                            stateStore.trackEvent(new SubscriptionCodeActivatedEvent(code.getCode()));
                        }
                        // Set true whenever the given set is non-empty, whatever the receipt
                        // lists.
                        stateStore.setUserProperty("HAS_ACTIVE_SUBSCRIPTION_CODE", !codes.isEmpty());
                    }
                    storeSubscriptionCodes(addedCodes);
                    return SubscriptionCodeResult.success();
                } else {
                    return SubscriptionCodeResult.failure(SubscriptionCheckerException.createUnknownException());
                }
            });
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSuccess(result -> {
            // A success result gives onCodeActivated and a failure result gives onCodeRejected,
            // both posted to the main thread.
            if (result.isSuccess()) {
                notifyCancelled();
            } else {
                notifyRestoredListeners();
            }
        }).doOnError(throwable -> {
            // A forbidden error gives onCodeRejected and any other error gives onServerError; the
            // error itself still reaches the subscriber.
            if (throwable instanceof SubscriptionCheckerException.SubscriptionCheckerForbiddenException) {
                notifyRestoredListeners();
            } else {
                notifyNoEntitlement();
            }
        });
    }

    @Override
    public void removeSubscriptionCode(SubscriptionCode code) {
        final boolean isCouponsDisabled = !settings.isKioskCouponsEnabled();
        final boolean isPrintEntitlementDisabled = !settings.isPrintSubscriptionEnabled();
        final boolean isDisabled = isCouponsDisabled && isPrintEntitlementDisabled;
        if (isDisabled) {
            notifyNoEntitlement();
            return;
        }
        redeemCodes(Collections.singleton(code))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(throwable -> {
                    LOG.warn("Failed to deactivate subscription code: {}, e: {}", code, throwable.getMessage());
                    return Single.just(SubscriptionCodeResult.failure(throwable));
                })
                .subscribe();
    }

    @Override
    public Single<SubscriptionCodeResult> redeemCodes(final Set<SubscriptionCode> codes) {
        return Single.defer(() -> {
            final boolean isCouponsDisabled = !settings.isKioskCouponsEnabled();
            final boolean isPrintEntitlementDisabled = !settings.isPrintSubscriptionEnabled();
            final boolean isDisabled = isCouponsDisabled && isPrintEntitlementDisabled;
            if (isDisabled) {
                final SubscriptionCodeResult result = SubscriptionCodeResult.failure(new Exception("Subscription codes not enabled"));
                return Single.just(result);
            }
            final Set<SubscriptionCode> originalCodes = getSubscriptionCodes();
            // Nothing stored means nothing to remove: success without tracking, touching the cache
            // or storing.
            if (originalCodes.isEmpty()) {
                final SubscriptionCodeResult result = SubscriptionCodeResult.success();
                return Single.just(result);
            }
            // getSubscriptionCodes parses a new set on each call, so this removal changes storage
            // only once storeSubscriptionCodes runs below.
            originalCodes.removeAll(codes);

            final String productId = "subscriptionCode";
            final PurchaseReceipt purchaseReceipt = remoteService.getCachedReceipt(productId);
            if (purchaseReceipt != null) {
                final List<String> available = purchaseReceipt.getAvailablePublications();
                final List<String> availableIssues = purchaseReceipt.getAvailableIssues();
                for (String issueId : availableIssues) {
                    cache.removePurchaseForIssue(issueId, PurchaseStateNone.instance);
                }
                for (String publicationId : available) {
                    cache.removePurchaseForPublication(publicationId, PurchaseStateNone.instance);
                }
            }
            if (stateStore != null) {
                for (SubscriptionCode code : codes) {
                    stateStore.trackEvent(new SubscriptionCodeDeactivatedEvent(code.getCode()));
                }
            }
            // Storing precedes the re-check, so issue() reads only the remaining codes.
            storeSubscriptionCodes(originalCodes);

            // With every code removed there is no re-check, and HAS_ACTIVE_SUBSCRIPTION_CODE is
            // left as it was.
            if (originalCodes.isEmpty()) {
                final SubscriptionCodeResult result = SubscriptionCodeResult.success();
                return Single.just(result);
            }
            // issue() is deferred and re-reads settings and stored codes; toSingleDefault turns
            // its completion into success, while its error propagates.
            final Single<SubscriptionCodeResult> result = issue(cache).toSingleDefault(SubscriptionCodeResult.success());
            return result;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSuccess(result -> {
            if (result.isSuccess()) {
                notifyCancelled();
            } else {
                notifyRestoredListeners();
            }
        });
    }

    @Override
    public Set<SubscriptionCode> getSubscriptionCodes() {
        final boolean isCouponsDisabled = !settings.isKioskCouponsEnabled();
        final boolean isPrintEntitlementDisabled = !settings.isPrintSubscriptionEnabled();
        final boolean isDisabled = isCouponsDisabled && isPrintEntitlementDisabled;
        if (isDisabled) {
            return Collections.emptySet();
        }
        final String json = preferences.restore("kiosk_subscription_codes_sorted", null);
        if (!TextUtils.isEmpty(json)) {
            return gson.fromJson(json, SubscriptionCode.TYPE);
        }
        return new HashSet<>();
    }

    public boolean hasSubscriptionCodes() {
        // Parses the stored JSON each time it is called.
        return !getSubscriptionCodes().isEmpty();
    }

    @Override
    public void checkEntitlements(Listener listener) {
        final Map<String, String> params = new HashMap<>();
        params.put("receipt", entitlementManager.getReceipt());

        final String productId = "entitlement";
        final SubscriptionChecker.SubscriptionRequestParams subscriptionRequestParams = new SubscriptionChecker.SubscriptionRequestParams(params, productId);

        remoteService.check(productId, subscriptionRequestParams)
                     .subscribeOn(Schedulers.io())
                     .observeOn(AndroidSchedulers.mainThread())
                     .subscribe(response -> {
                         final PurchaseReceipt purchaseReceipt = response.body();
                         if (purchaseReceipt != null) {
                             final List<String> availableIssues = purchaseReceipt.getAvailableIssues();
                             for (String issueId : availableIssues) {
                                 cache.addPurchaseForIssue(issueId, PurchaseStateEntitlement.instance);
                             }
                             final List<String> availablePublications = purchaseReceipt.getAvailablePublications();
                             for (String publicationId : availablePublications) {
                                 cache.addPurchaseForPublication(publicationId, PurchaseStateEntitlement.instance);
                             }
                             notifySubscribed();
                             if (listener != null) {
                                 listener.onEntitlementChecked();
                             }
                         } else {
                             notifyFailed();
                             if (listener != null) {
                                 listener.onEntitlementCheckFailed();
                             }
                         }
                     }, throwable -> {
                    if (throwable instanceof SubscriptionCheckerException.SubscriptionCheckerForbiddenException) {
                        notifyForbidden();
                        if (listener != null) {
                            listener.onEntitlementForbidden();
                        }
                    } else {
                        notifyFailed();
                        if (listener != null) {
                            listener.onEntitlementCheckFailed();
                        }
                    }
                });
    }

    public boolean isEntitledBy(BaseIssue issue) {
        // Answers from the current cache only; no remote check is made.
        return cache.hasEntitlementPurchase(issue.getIdentifier());
    }

    /**
     * Like every notify method below, it snapshots the listeners on the calling thread, posts the
     * loop to the main thread and skips null entries. A listener added after the snapshot misses
     * this event.
     */
    protected void notifySucceeded(final String productId, final PurchaseReceipt purchaseReceipt) {
        final Set<Listener> listeners = new HashSet<>(this.listeners);
        runOnMain(() -> {
            for (Listener listener : listeners) {
                if (listener != null) {
                    listener.onPurchaseSuccess(productId, purchaseReceipt);
                }
            }
        });
    }

    /**
     * Used for billing failures, price-fetch failures and failed subscription verification.
     */
    protected void notifyPurchaseFailed(final String productId, final FailureReason reason) {
        final Set<Listener> listeners = new HashSet<>(this.listeners);
        runOnMain(() -> {
            for (Listener listener : listeners) {
                if (listener != null) {
                    listener.onPurchaseFailed(productId, reason);
                }
            }
        });
    }

    /**
     * Sent after each swap in updateCache and after checkSubscription records an Active grant.
     */
    protected void notifyEntitlementsChanged() {
        final Set<Listener> listeners = new HashSet<>(this.listeners);
        runOnMain(() -> {
            for (Listener listener : listeners) {
                if (listener != null) {
                    listener.onPurchasesUpdated();
                }
            }
        });
    }

    /**
     * Calls onCodeActivated; sent after code grants are recorded and after successful activation
     * or removal results.
     */
    protected void notifyCancelled() {
        final Set<Listener> listeners = new HashSet<>(this.listeners);
        runOnMain(() -> {
            for (Listener listener : listeners) {
                if (listener != null) {
                    listener.onCodeActivated();
                }
            }
        });
    }

    /**
     * Calls onCodeRejected; sent for failed code results and, on activation, for forbidden errors.
     */
    protected void notifyRestoredListeners() {
        final Set<Listener> listeners = new HashSet<>(this.listeners);
        runOnMain(() -> {
            for (Listener listener : listeners) {
                if (listener != null) {
                    listener.onCodeRejected();
                }
            }
        });
    }

    /**
     * Calls onServerError; sent when code features are disabled and for non-forbidden activation
     * errors.
     */
    protected void notifyNoEntitlement() {
        final Set<Listener> listeners = new HashSet<>(this.listeners);
        runOnMain(() -> {
            for (Listener listener : listeners) {
                if (listener != null) {
                    listener.onServerError();
                }
            }
        });
    }

    /**
     * Calls onEntitlementChecked; sent after entitlement grants are recorded.
     */
    protected void notifySubscribed() {
        final Set<Listener> listeners = new HashSet<>(this.listeners);
        runOnMain(() -> {
            for (Listener listener : listeners) {
                if (listener != null) {
                    listener.onEntitlementChecked();
                }
            }
        });
    }

    /**
     * Sent only by checkEntitlements, when the check fails with a forbidden error.
     */
    protected void notifyForbidden() {
        final Set<Listener> listeners = new HashSet<>(this.listeners);
        runOnMain(() -> {
            for (Listener listener : listeners) {
                if (listener != null) {
                    listener.onEntitlementForbidden();
                }
            }
        });
    }

    /**
     * Sent by checkEntitlements on a null receipt or a non-forbidden error.
     */
    protected void notifyFailed() {
        final Set<Listener> listeners = new HashSet<>(this.listeners);
        runOnMain(() -> {
            for (Listener listener : listeners) {
                if (listener != null) {
                    listener.onEntitlementCheckFailed();
                }
            }
        });
    }

    /**
     * Calls onEntitlementDeactivated; sent only by clear.
     */
    protected void notifyRestored() {
        final Set<Listener> listeners = new HashSet<>(this.listeners);
        runOnMain(() -> {
            for (Listener listener : listeners) {
                if (listener != null) {
                    listener.onEntitlementDeactivated();
                }
            }
        });
    }

    @Override
    public void clear() {
        cache.removeAllPurchases(PurchaseStateEntitlement.instance);
        notifyRestored();
    }

    /**
     * Always posts, even from the main thread, so a notification runs after the current
     * main-thread work finishes rather than inside it.
     */
    protected void runOnMain(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
