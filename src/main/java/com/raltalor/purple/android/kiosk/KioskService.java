package com.raltalor.purple.android.kiosk;

import android.app.Activity;
import android.content.Intent;

import com.raltalor.purple.android.kiosk.purple.billing.FailureReason;
import com.raltalor.purple.android.kiosk.purple.model.catalog.BaseIssue;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Bundle2;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Issue;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Product;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Subscription;
import com.raltalor.purple.android.kiosk.purple.model.network.PurchaseReceipt;
import com.raltalor.purple.android.kiosk.subscriptions.SubscriptionCodeResult;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;
import java.util.Set;

/**
 * This class represents a service layer which handles ordering, entitlement and catalogs for {@link KioskManager}.
 */
public interface KioskService {

    /**
     * Adds the listener to listen for kiosk service events (as defined in {@link KioskService.Listener}).
     *
     * @param listener the listener to add
     */
    void addListener(final Listener listener);

    /**
     * Removes the listener from this kiosk service.
     *
     * @param listener the listener to remove
     */
    void removeListener(final Listener listener);

    /**
     * Get list of {@link Issue} objects representing sections of a kiosk.
     *
     * @param kioskId the kiosk id
     * @return list of issues for the sections of the kiosk
     */
    List<Issue> getKioskSections(final String kioskId);

    /**
     * Clear this kiosk service.
     */
    void clear();

    /**
     * Restores previous purchases.
     */
    void restorePurchase(final Activity activity, final String productId);

    /**
     * Starts a purchase for a product with a given product ID
     */
    void startPurchase(final Activity activity, final String productId);

    /**
     * Forwards the result of an activity to the kiosk service
     */
    void onActivityResult(final int requestCode, final int resultCode, final Intent data);

    /**
     * Performs the purchase or redemption for a bundle
     */
    Completable purchaseKiosk(final Bundle2 bundle, final boolean startDownload);

    /**
     * Checks if the given {@link BaseIssue} is owned
     *
     * @param issue
     * @return {@code true} if is owned, {@code false} otherwise
     */
    boolean isOwned(final BaseIssue issue);

    /**
     * For a given issue get the request
     */
    KioskRequest getOwnedIssue(final BaseIssue issue);

    /**
     * Checks if a product associated with given {@link BaseIssue} is included in currently active kiosk.
     *
     * @return product associated with {@code issue} is currently active from kiosk perspective
     */
    boolean hasIssue(BaseIssue issue);

    /**
     * Codes compare by their upper-cased text only, so this set holds at most one entry per code,
     * whatever its case or time.
     */
    Set<SubscriptionCode> getSubscriptionCodes();

    /**
     * SubscriptionCode equality ignores the time, so a code built with any timestamp matches the
     * stored one with the same text.
     */
    void removeSubscriptionCode(final SubscriptionCode subscriptionCode);

    /**
     * A code whose text equals one already held, in any case, is a duplicate under
     * SubscriptionCode.equals even if its time differs.
     */
    void addSubscriptionCode(final SubscriptionCode subscriptionCode);

    /**
     * Redeems the given codes; the outcome, or an error, is delivered through the returned Single.
     */
    Single<SubscriptionCodeResult> redeemCodes(final Set<SubscriptionCode> subscriptionCodes);

    /**
     * For a given issue get the subscription
     */
    Subscription getKioskEntry(final BaseIssue issue);

    /**
     * Checks if the product with the given id is owned / entitled
     */
    boolean isEntitled(final String productId);

    /**
     * For a given product get the request
     */
    KioskRequest getProduct(final String productId, final String productUrl);

    /**
     * For a given kioskId get the kioskEntry
     */
    Subscription getKioskEntry(final String kioskId);

    /**
     * Fetches information about given {@code product} from store and updates it with product from store.
     *
     * @param product {@link Product} to be fetched
     * @param <T>     type of product supported by kiosk service
     */
    <T extends Product> Single<T> addAndCheck(final T product);

    /**
     * Fetches information about {@link Product}s included in given collection from store and updates given {@link Product}s with information from the store.
     *
     * @param products collection of {@link Product}s to be fetched
     * @param <T>      type of products supported by kiosk service
     */
    <T extends Product> Single<List<T>> addAndCheckAll(final List<T> products);

    /**
     * Redeems given {@code subscriptionCodes}.
     */
    Single<SubscriptionCodeResult> activateCodes(final Set<SubscriptionCode> subscriptionCodes);

    /**
     * Checks the entitlement receipt with the server and tells the listener the outcome.
     */
    void checkEntitlements(final Listener listener);

    /**
     * This listener can be used to be notified when the purchase process is started, succeeded or failed
     */
    interface Listener {

        /**
         * Like every callback in this interface, this is a no-op by default, so a listener
         * overrides only the events it cares about.
         */
        default void onResumed() {}

        default void onPaused() {}

        /**
         * Fired when the set of purchases changes; the default does nothing.
         */
        default void onPurchasesUpdated() {}

        /**
         * This received when a purchase has started
         */
        default void onStarted() {}

        /**
         * This is received when a kiosk purchase/redemption has failed.
         *
         * @param productId The kioskId of the product for which the purchase/redeem has failed
         * @param reason The reason for failing
         */
        default void onPurchaseFailed(final String productId, final FailureReason reason) {}

        /**
         * This is received when a product purchase/redemption has succeeded
         *
         * @param productId The kioskId of the product for which the purchase/redeem has succeeded
         * @param receipt The receipt of the purchase
         */
        default void onPurchaseSuccess(final String productId, final PurchaseReceipt receipt) {}

        /**
         * This is received when a product purchase/redemption has been cancelled
         */
        default void onCancelled() {}

        /**
         * This is received when all products have been restored
         */
        default void onRestored() {}

        /**
         * This is received when the store has provided the product prices
         */
        default void onUpdateProductPrices() {}

        /**
         * This is received when the catalog has been cleared
         */
        default void onEntitlementDeactivated() {}

        /**
         * Code redemption callbacks: accepted, rejected, or failed because of a server error.
         */
        default void onCodeActivated() {}

        default void onCodeRejected() {}

        default void onServerError() {}

        /**
         * Entitlement callbacks. checkEntitlements takes a Listener so it can report its result
         * through methods like these.
         */
        default void onEntitlementChecked() {}

        default void onEntitlementForbidden() {}

        default void onEntitlementCheckFailed() {}
    }

}
