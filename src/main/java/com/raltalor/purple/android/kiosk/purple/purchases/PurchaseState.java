package com.raltalor.purple.android.kiosk.purple.purchases;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.raltalor.purple.android.kiosk.KioskRequest;
import com.raltalor.purple.android.kiosk.purple.billing.PriceInfo;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Issue;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Product;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Subscription;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

@kotlin.Metadata(mv = {1, 1, 16}, d1 = "\0f\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010#\n\u0002\u0010\u000e\n\0\n\u0002\u0010%\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010!\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u0002\n\u0002\b\u0012\n\u0002\u0010 \n\0\n\u0002\u0010\u001f\n\u0002\b\u0003\n\u0002\u0010\"\n\u0002\b\u0005\n\u0002\u0010\u000b\n\u0002\b\u0005\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\u000e\u0010\u0015\u001a\u00020\u00162\u0006\u0010\u0017\u001a\u00020\u0005J\u0016\u0010\u0018\u001a\u00020\u00162\u0006\u0010\u0017\u001a\u00020\u00052\u0006\u0010\u0019\u001a\u00020\fJ\u001a\u0010\u001a\u001a\u00020\u00162\u0012\u0010\u001b\u001a\u000e\u0012\u0004\u0012\u00020\u0005\u0012\u0004\u0012\u00020\u00120\u0007J\u0016\u0010\u001c\u001a\u00020\u00162\u0006\u0010\u0017\u001a\u00020\u00052\u0006\u0010\u001d\u001a\u00020\u000eJ\u0016\u0010\u001e\u001a\u00020\u00162\u0006\u0010\u001f\u001a\u00020\u00052\u0006\u0010 \u001a\u00020\tJ\u0016\u0010!\u001a\u00020\u00162\u0006\u0010\u0017\u001a\u00020\u00052\u0006\u0010 \u001a\u00020\tJ\u0016\u0010\"\u001a\u00020\u00162\u0006\u0010#\u001a\u00020\u00052\u0006\u0010 \u001a\u00020\tJ\u0016\u0010$\u001a\u00020\u00162\u0006\u0010\u0017\u001a\u00020\u00052\u0006\u0010%\u001a\u00020\u0010J\u0016\u0010&\u001a\u00020\u00162\u0006\u0010\u0017\u001a\u00020\u00052\u0006\u0010\u001f\u001a\u00020\u0005J\u0016\u0010'\u001a\u00020\u00162\u0006\u0010\u0017\u001a\u00020\u00052\u0006\u0010#\u001a\u00020\u0005J\u0014\u0010(\u001a\b\u0012\u0004\u0012\u00020\f0)2\u0006\u0010\u0017\u001a\u00020\u0005J\u0012\u0010*\u001a\u000e\u0012\n\u0012\b\u0012\u0004\u0012\u00020\f0\u000b0+J\u0010\u0010,\u001a\u0004\u0018\u00010\u00122\u0006\u0010\u0017\u001a\u00020\u0005J\u0016\u0010-\u001a\n\u0012\u0004\u0012\u00020\u000e\u0018\u00010)2\u0006\u0010\u0017\u001a\u00020\u0005J\u0016\u0010.\u001a\n\u0012\u0004\u0012\u00020\t\u0018\u00010/2\u0006\u0010\u001f\u001a\u00020\u0005J\u0016\u00100\u001a\n\u0012\u0004\u0012\u00020\t\u0018\u00010/2\u0006\u0010#\u001a\u00020\u0005J\u0010\u00101\u001a\u0004\u0018\u00010\u00102\u0006\u0010\u0017\u001a\u00020\u0005J\u0010\u00102\u001a\u0004\u0018\u00010\u00102\u0006\u0010\u001f\u001a\u00020\u0005J\u0010\u00103\u001a\u0004\u0018\u00010\u00102\u0006\u0010#\u001a\u00020\u0005J\u000e\u00104\u001a\u0002052\u0006\u0010\u001f\u001a\u00020\u0005J\u000e\u00106\u001a\u0002052\u0006\u0010\u0017\u001a\u00020\u0005J\u000e\u00107\u001a\u00020\u00162\u0006\u0010 \u001a\u00020\tJ\u0016\u00108\u001a\u00020\u00162\u0006\u0010\u001f\u001a\u00020\u00052\u0006\u0010 \u001a\u00020\tJ\u0016\u00109\u001a\u00020\u00162\u0006\u0010#\u001a\u00020\u00052\u0006\u0010 \u001a\u00020\tR\u0014\u0010\u0003\u001a\b\u0012\u0004\u0012\u00020\u00050\u0004X\u0082\u0004\u00a2\u0006\u0002\n\0R \u0010\u0006\u001a\u0014\u0012\u0004\u0012\u00020\u0005\u0012\n\u0012\b\u0012\u0004\u0012\u00020\u00050\u00040\u0007X\u0082\u0004\u00a2\u0006\u0002\n\0R \u0010\b\u001a\u0014\u0012\u0004\u0012\u00020\u0005\u0012\n\u0012\b\u0012\u0004\u0012\u00020\t0\u00040\u0007X\u0082\u0004\u00a2\u0006\u0002\n\0R \u0010\n\u001a\u0014\u0012\u0004\u0012\u00020\u0005\u0012\n\u0012\b\u0012\u0004\u0012\u00020\f0\u000b0\u0007X\u0082\u0004\u00a2\u0006\u0002\n\0R \u0010\r\u001a\u0014\u0012\u0004\u0012\u00020\u0005\u0012\n\u0012\b\u0012\u0004\u0012\u00020\u000e0\u000b0\u0007X\u0082\u0004\u00a2\u0006\u0002\n\0R\u001a\u0010\u000f\u001a\u000e\u0012\u0004\u0012\u00020\u0005\u0012\u0004\u0012\u00020\u00100\u0007X\u0082\u0004\u00a2\u0006\u0002\n\0R\u001a\u0010\u0011\u001a\u000e\u0012\u0004\u0012\u00020\u0005\u0012\u0004\u0012\u00020\u00120\u0007X\u0082\u0004\u00a2\u0006\u0002\n\0R \u0010\u0013\u001a\u0014\u0012\u0004\u0012\u00020\u0005\u0012\n\u0012\b\u0012\u0004\u0012\u00020\u00050\u00040\u0007X\u0082\u0004\u00a2\u0006\u0002\n\0R \u0010\u0014\u001a\u0014\u0012\u0004\u0012\u00020\u0005\u0012\n\u0012\b\u0012\u0004\u0012\u00020\t0\u00040\u0007X\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006:", d2 = {"Lcom/raltalor/purple/android/kiosk/purple/purchases/PurchaseState;",
        "", "()V", "activeSubscriptions", "", "", "issueIdToSubscriptionProductIdsMap", "", "issuePurchases",
        "Lcom/raltalor/purple/android/kiosk/Purchase;", "productIdToIssuesMap", "",
        "Lcom/raltalor/purple/android/kiosk/purple/model/database/Issue;", "productIdToPurchasableItemMap",
        "Lcom/raltalor/purple/android/kiosk/purple/model/database/PurchasableItem;", "productIdToSubscriptionMap",
        "Lcom/raltalor/purple/android/kiosk/purple/model/database/Subscription;", "productPriceInfos",
        "Lcom/raltalor/purple/android/kiosk/purple/billing/PriceInfo;", "publicationIdToSubscriptionProductIdsMap",
        "publicationPurchases", "addActiveSubscription", "", "productId", "addIssueForProductId", "issue",
        "addPriceInfos", "prices", "addPurchasableItemForProductId", "purchasableItem", "addPurchaseForIssue",
        "issueId", "kind", "addPurchaseForProductId", "addPurchaseForPublication", "publicationId",
        "addSubscriptionForProductId", "subscription", "addSubscriptionProductIdForIssueId",
        "addSubscriptionProductIdForPublicationId", "getIssues", "", "getIssuesWithProductIds", "", "getPriceInfo",
        "getPurchasableItems", "", "getPurchaseForIssue", "getPurchaseForPublication", "getSubscription",
        "getSubscriptionForIssue", "getSubscriptionForPublication", "hasEntitlementPurchase", "",
        "isSubscriptionActive", "removeAllPurchases", "removePurchaseForIssue", "removePurchaseForPublication",
        "app-purple_release"})
public final class PurchaseState {
    private final Map<String, Set<KioskRequest>> issuePurchases = (Map) new LinkedHashMap();
    private final Map<String, Set<KioskRequest>> publicationPurchases = (Map) new LinkedHashMap();
    private final Map<String, List<Issue>> productIdToIssuesMap = (Map) new LinkedHashMap();
    private final Map<String, List<Product>> productIdToPurchasableItemMap = (Map) new LinkedHashMap();
    private final Map<String, Subscription> productIdToSubscriptionMap = (Map) new LinkedHashMap();
    private final Map<String, Set<String>> issueIdToSubscriptionProductIdsMap = (Map) new LinkedHashMap();
    private final Map<String, Set<String>> publicationIdToSubscriptionProductIdsMap = (Map) new LinkedHashMap();
    private final Map<String, PriceInfo> productPriceInfos = (Map) new LinkedHashMap();
    private final Set<String> activeSubscriptions = (Set) new LinkedHashSet();

    public final void addIssueForProductId(String productId, Issue issue) {
        Intrinsics.checkParameterIsNotNull(productId, "productId");
        Intrinsics.checkParameterIsNotNull(issue, "issue");
        Map map = this.productIdToIssuesMap;
        Object obj = map.get(productId);
        if (obj == null) {
            Object arrayList = new ArrayList();
            map.put(productId, arrayList);
            obj = arrayList;
        }
        ((List) obj).add(issue);
    }

    public final Collection<List<Issue>> getIssuesWithProductIds() {
        return this.productIdToIssuesMap.values();
    }

    public final List<Issue> getIssues(String productId) {
        Intrinsics.checkParameterIsNotNull(productId, "productId");
        List<Issue> list = this.productIdToIssuesMap.get(productId);
        return list == null ? CollectionsKt.emptyList() : list;
    }

    public final void addPurchaseForProductId(String productId, KioskRequest kind) {
        Intrinsics.checkParameterIsNotNull(productId, "productId");
        Intrinsics.checkParameterIsNotNull(kind, "kind");
        List<Issue> list = (List) this.productIdToIssuesMap.get(productId);
        if (list != null) {
            for (Issue issue : list) {
                String issueId = issue.getId();
                Intrinsics.checkExpressionValueIsNotNull(issueId, "it.issueId");
                addPurchaseForIssue(issueId, kind);
            }
        }
    }

    public final void addPurchaseForIssue(String issueId, KioskRequest kind) {
        Intrinsics.checkParameterIsNotNull(issueId, "issueId");
        Intrinsics.checkParameterIsNotNull(kind, "kind");
        Map map = this.issuePurchases;
        Object obj = map.get(issueId);
        if (obj == null) {
            Object hashSet = new HashSet();
            map.put(issueId, hashSet);
            obj = hashSet;
        }
        ((Set) obj).add(kind);
    }

    public final void addPurchaseForPublication(String publicationId, KioskRequest kind) {
        Intrinsics.checkParameterIsNotNull(publicationId, "publicationId");
        Intrinsics.checkParameterIsNotNull(kind, "kind");
        Map map = this.publicationPurchases;
        Object obj = map.get(publicationId);
        if (obj == null) {
            Object hashSet = new HashSet();
            map.put(publicationId, hashSet);
            obj = hashSet;
        }
        ((Set) obj).add(kind);
    }

    public final void removePurchaseForIssue(String issueId, KioskRequest kind) {
        Intrinsics.checkParameterIsNotNull(issueId, "issueId");
        Intrinsics.checkParameterIsNotNull(kind, "kind");
        Set set = (Set) this.issuePurchases.get(issueId);
        if (set != null) {
            set.remove(kind);
        }
    }

    public final void removePurchaseForPublication(String publicationId, KioskRequest kind) {
        Intrinsics.checkParameterIsNotNull(publicationId, "publicationId");
        Intrinsics.checkParameterIsNotNull(kind, "kind");
        Set set = (Set) this.publicationPurchases.get(publicationId);
        if (set != null) {
            set.remove(kind);
        }
    }

    public final boolean hasEntitlementPurchase(String issueId) {
        Intrinsics.checkParameterIsNotNull(issueId, "issueId");
        Set set = (Set) this.issuePurchases.get(issueId);
        if (set == null) {
            return false;
        }
        if ((set instanceof Collection) && set.isEmpty()) {
            return false;
        }
        Iterator it = set.iterator();
        while (it.hasNext()) {
            if (Intrinsics.areEqual((KioskRequest) it.next(), PurchaseStateEntitlement.instance)) {
                return true;
            }
        }
        return false;
    }

    public final void removeAllPurchases(KioskRequest kind) {
        Intrinsics.checkParameterIsNotNull(kind, "kind");
        for (Set purchases : this.issuePurchases.values()) {
            purchases.remove(kind);
        }
        for (Set purchases2 : this.publicationPurchases.values()) {
            purchases2.remove(kind);
        }
    }

    public final Set<KioskRequest> getPurchaseForIssue(String issueId) {
        Intrinsics.checkParameterIsNotNull(issueId, "issueId");
        return (Set) this.issuePurchases.get(issueId);
    }

    public final Set<KioskRequest> getPurchaseForPublication(String publicationId) {
        Intrinsics.checkParameterIsNotNull(publicationId, "publicationId");
        return (Set) this.publicationPurchases.get(publicationId);
    }

    public final void addPurchasableItemForProductId(String productId, Product purchasableItem) {
        Intrinsics.checkParameterIsNotNull(productId, "productId");
        Intrinsics.checkParameterIsNotNull(purchasableItem, "purchasableItem");
        Map map = this.productIdToPurchasableItemMap;
        Object obj = map.get(productId);
        if (obj == null) {
            Object arrayList = new ArrayList();
            map.put(productId, arrayList);
            obj = arrayList;
        }
        ((List) obj).add(purchasableItem);
    }

    public final List<Product> getPurchasableItems(String productId) {
        Intrinsics.checkParameterIsNotNull(productId, "productId");
        return (List) this.productIdToPurchasableItemMap.get(productId);
    }

    public final void addSubscriptionProductIdForIssueId(String productId, String issueId) {
        Intrinsics.checkParameterIsNotNull(productId, "productId");
        Intrinsics.checkParameterIsNotNull(issueId, "issueId");
        Map map = this.issueIdToSubscriptionProductIdsMap;
        Object obj = map.get(issueId);
        if (obj == null) {
            Object hashSet = new HashSet();
            map.put(issueId, hashSet);
            obj = hashSet;
        }
        ((Set) obj).add(productId);
    }

    public final void addSubscriptionProductIdForPublicationId(String productId, String publicationId) {
        Intrinsics.checkParameterIsNotNull(productId, "productId");
        Intrinsics.checkParameterIsNotNull(publicationId, "publicationId");
        Map map = this.publicationIdToSubscriptionProductIdsMap;
        Object obj = map.get(publicationId);
        if (obj == null) {
            Object hashSet = new HashSet();
            map.put(publicationId, hashSet);
            obj = hashSet;
        }
        ((Set) obj).add(productId);
    }

    // Returns the subscription of the first linked product id that has a known subscription.
    public final Subscription getSubscriptionForIssue(String issueId) {
        Object subscriptionProductId = null;
        Intrinsics.checkParameterIsNotNull(issueId, "issueId");
        Set set = (Set) this.issueIdToSubscriptionProductIdsMap.get(issueId);
        if (set == null) {
            set = SetsKt.emptySet();
        }
        Iterator it = set.iterator();
        while (it.hasNext()) {
            subscriptionProductId = it.next();
            if (this.productIdToSubscriptionMap.containsKey((String) subscriptionProductId)) {
                break;
            }
            subscriptionProductId = null;
        }
        subscriptionProductId = (String) subscriptionProductId;
        return subscriptionProductId != null ? (Subscription) this.productIdToSubscriptionMap.get(subscriptionProductId) : null;
    }

    // Returns the subscription of the first linked product id that has a known subscription.
    public final Subscription getSubscriptionForPublication(String publicationId) {
        Object subscriptionProductId = null;
        Intrinsics.checkParameterIsNotNull(publicationId, "publicationId");
        Set set = (Set) this.publicationIdToSubscriptionProductIdsMap.get(publicationId);
        if (set == null) {
            set = SetsKt.emptySet();
        }
        Iterator it = set.iterator();
        while (it.hasNext()) {
            subscriptionProductId = it.next();
            if (this.productIdToSubscriptionMap.containsKey((String) subscriptionProductId)) {
                break;
            }
            subscriptionProductId = null;
        }
        subscriptionProductId = (String) subscriptionProductId;
        return subscriptionProductId != null ? (Subscription) this.productIdToSubscriptionMap.get(subscriptionProductId) : null;
    }

    public final void addSubscriptionForProductId(String productId, Subscription subscription) {
        Intrinsics.checkParameterIsNotNull(productId, "productId");
        Intrinsics.checkParameterIsNotNull(subscription, "subscription");
        this.productIdToSubscriptionMap.put(productId, subscription);
    }

    public final Subscription getSubscription(String productId) {
        Intrinsics.checkParameterIsNotNull(productId, "productId");
        return (Subscription) this.productIdToSubscriptionMap.get(productId);
    }

    public final void addPriceInfos(Map<String, PriceInfo> prices) {
        Intrinsics.checkParameterIsNotNull(prices, "prices");
        this.productPriceInfos.putAll(prices);
    }

    public final PriceInfo getPriceInfo(String productId) {
        Intrinsics.checkParameterIsNotNull(productId, "productId");
        return (PriceInfo) this.productPriceInfos.get(productId);
    }

    public final boolean isSubscriptionActive(String productId) {
        Intrinsics.checkParameterIsNotNull(productId, "productId");
        return this.activeSubscriptions.contains(productId);
    }

    public final void addActiveSubscription(String productId) {
        Intrinsics.checkParameterIsNotNull(productId, "productId");
        this.activeSubscriptions.add(productId);
    }
}
