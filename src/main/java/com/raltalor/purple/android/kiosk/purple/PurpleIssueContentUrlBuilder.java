/*
 * Builds the request URI for an issue's content by taking a base builder for the given path and
 * appending query parameters chosen from how the issue is owned. Ownership comes from the kiosk
 * service; subscription codes, billing purchase parameters or an entitlement receipt then supply
 * the receipt and provider type.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.net.Uri;
import android.text.TextUtils;

import com.google.common.base.Joiner;
import com.raltalor.purple.android.commons.network.RequestParamsBuilder;
import com.raltalor.purple.android.commons.util.UriUtils;
import com.raltalor.purple.android.kiosk.KioskService;
import com.raltalor.purple.android.kiosk.KioskRequest;
import com.raltalor.purple.android.kiosk.SubscriptionCode;
import com.raltalor.purple.android.kiosk.entitlement.EntitlementManager;
import com.raltalor.purple.android.kiosk.purple.billing.BillingServiceStrategy;
import com.raltalor.purple.android.kiosk.purple.model.catalog.BaseIssue;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Subscription;
import com.raltalor.purple.android.kiosk.purple.purchases.PurchaseStateEntitlement;
import com.raltalor.purple.android.kiosk.purple.purchases.PurchaseStateActive;
import com.raltalor.purple.android.kiosk.purple.purchases.PurchaseStateNone;
import com.raltalor.purple.android.kiosk.purple.purchases.PurchaseStateSingle;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PurpleIssueContentUrlBuilder implements IssueContentUrlBuilder {
    private final BillingServiceStrategy billingServiceStrategy;
    private final EntitlementManager entitlementManager;
    private final KioskService kioskPurchasesManager;
    private final RequestParamsBuilder purpleManagerRequestUrlBuilder;

    public PurpleIssueContentUrlBuilder(KioskService kioskPurchasesManager, RequestParamsBuilder purpleManagerRequestUrlBuilder, BillingServiceStrategy billingServiceStrategy, EntitlementManager entitlementManager) {
        this.kioskPurchasesManager = kioskPurchasesManager;
        this.purpleManagerRequestUrlBuilder = purpleManagerRequestUrlBuilder;
        this.billingServiceStrategy = billingServiceStrategy;
        this.entitlementManager = entitlementManager;
    }

    @Override
    public Uri resolve(BaseIssue baseIssue, String str) {
        // The base builder is made from the path argument before any ownership lookup, so every
        // branch only adds query parameters to it.
        Uri.Builder builderFor = this.purpleManagerRequestUrlBuilder.builderFor(str);
        Map hashMap;
        // A null result matches none of the instanceof checks and falls through to the
        // empty-parameter branch.
        KioskRequest ownedIssue = this.kioskPurchasesManager.getOwnedIssue(baseIssue);
        Subscription kioskEntry;
        // The query parameters depend on how the issue was acquired.
        if (ownedIssue instanceof PurchaseStateNone) {
            // Blocks the calling thread until all subscription codes are collected; with no codes
            // the join below yields an empty receipt.
            List list = (List) Observable.fromIterable(this.kioskPurchasesManager.getSubscriptionCodes()).map(SubscriptionCode::getCode).toList().blockingGet();
            hashMap = new HashMap();
            // Codes are comma-joined, then HTML-escaped, e.g. codes A and B give A,B; characters
            // such as ampersands or angle brackets would be escaped.
            hashMap.put("receipt", TextUtils.htmlEncode(Joiner.on(',').join(list)));
            hashMap.put("providerType", "subscriptionCode");
        } else if (ownedIssue instanceof PurchaseStateActive) {
            kioskEntry = this.kioskPurchasesManager.getKioskEntry(baseIssue);
            // A subscription-owned issue without its catalog entry is treated as inconsistent
            // state and aborts the whole resolve instead of sending an empty receipt.
            if (kioskEntry == null) {
                throw new IllegalStateException("issue is marked as bought via subscription but the subscription info is missing");
            }
            hashMap = this.billingServiceStrategy.getPurchaseParameters(kioskEntry.getProductId());
            // Writes into the map the strategy returned, so that map must accept new entries.
            hashMap.put("providerType", this.billingServiceStrategy.getProviderType());
        } else if (ownedIssue instanceof PurchaseStateEntitlement) {
            hashMap = new HashMap();
            hashMap.put("providerType", "entitlement");
            hashMap.put("receipt", this.entitlementManager.getReceipt());
        } else if (ownedIssue instanceof PurchaseStateSingle) {
            // Single purchases use the issue's own product id and, unlike the other branches, add
            // no providerType here.
            hashMap = this.billingServiceStrategy.getPurchaseParameters(baseIssue.getProductId());
        } else {
            hashMap = new HashMap();
        }
        // Parameters go onto the builder from the path, and the built URI is returned.
        UriUtils.appendQueryParameters(builderFor, hashMap);
        return builderFor.build();
    }
}
