/*
 * Checks a subscription with the remote SubscriptionAPI and keeps the last good receipt in secure
 * storage. checkPurchase builds the request map from the billing strategy, then adds providerType
 * and productId; check takes prepared params and adds only providerType. Both go through
 * requestSubscriptionStatus. When offline, it serves the cached receipt or fails with an offline
 * exception. When online, it caches each successful response, falls back to the cache on transport
 * errors, and turns non-successful HTTP codes into forbidden or unknown exceptions.
 */
package com.raltalor.purple.android.kiosk.purple.purchases;

import android.text.TextUtils;

import com.raltalor.purple.android.commons.connectivity.ConnectivityService;
import com.raltalor.purple.android.commons.persistence.SecurePersistentDataService;
import com.raltalor.purple.android.kiosk.purple.billing.BillingServiceStrategy;
import com.raltalor.purple.android.kiosk.purple.model.network.PurchaseReceipt;
import com.raltalor.purple.android.kiosk.purple.service.SubscriptionAPI;

import io.reactivex.SingleSource;
import io.reactivex.Single;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class SubscriptionChecker
{
  private static final Logger logger = LoggerFactory.getLogger(SubscriptionChecker.class);
  private final BillingServiceStrategy billingServiceStrategy;
  private final ConnectivityService connectivityService;
  private final SecurePersistentDataService persistentDataService;
  private final SubscriptionAPI subscriptionApi;

  public SubscriptionChecker(BillingServiceStrategy paramBillingServiceStrategy, SecurePersistentDataService paramSecurePersistentDataService, ConnectivityService paramConnectivityService, SubscriptionAPI paramSubscriptionAPI)
  {
    this.billingServiceStrategy = paramBillingServiceStrategy;
    this.persistentDataService = paramSecurePersistentDataService;
    this.connectivityService = paramConnectivityService;
    this.subscriptionApi = paramSubscriptionAPI;
  }

  /**
   * This writes into the map owned by the params object; the SubscriptionRequestParams constructor
   * copies the caller's map, so the caller's original is left untouched. A providerType key
   * already in the map is overwritten.
   */
  private static Map<String, String> addProviderType(SubscriptionRequestParams paramSubscriptionRequestParams)
  {
    Map localMap = paramSubscriptionRequestParams.params;
    localMap.put("providerType", paramSubscriptionRequestParams.providerType);
    return localMap;
  }

  void cacheSubscription(PurchaseReceipt paramPurchaseReceipt, String paramString)
  {
    // The receipt is stored as JSON under a key built from the product id, and a newer receipt for
    // the same id replaces the older one.
    this.persistentDataService.store("".concat(paramString), paramPurchaseReceipt.toJson());
  }

  private void cacheSubscriptionResponse(String paramString, Response<PurchaseReceipt> paramResponse)
    throws Exception
  {
    // Only successful responses are cached; error bodies never overwrite a good receipt.
    if (paramResponse.isSuccessful())
      cacheSubscription((PurchaseReceipt)paramResponse.body(), paramString);
  }

  // Serves the last cached receipt if there is one, otherwise fails with the given exception
  private Single<Response<PurchaseReceipt>> fallbackToCachedSubscription(String paramString, SubscriptionCheckerException paramSubscriptionCheckerException)
  {
    PurchaseReceipt localPurchaseReceipt = getCachedReceipt(paramString);
    if (localPurchaseReceipt != null)
      return Single.just(Response.success(localPurchaseReceipt));
    return Single.error(paramSubscriptionCheckerException);
  }

  /**
   * Reached only for thrown errors, such as network or parsing failures, or an exception while
   * caching. The original cause is logged and then replaced by an unknown exception when no cached
   * receipt exists.
   */
  private SingleSource<Response<PurchaseReceipt>> handleSubscriptionError(String paramString, Throwable paramThrowable)
    throws Exception
  {
    String str = paramThrowable.getMessage();
    logger.warn("Error during subscription request: {} - using fallback if available", str, paramThrowable);
    return fallbackToCachedSubscription(paramString, SubscriptionCheckerException.createUnknownException());
  }

  private static SingleSource<Response<PurchaseReceipt>> mapSubscriptionResponse(Response<PurchaseReceipt> paramResponse)
    throws Exception
  {
    // A cached receipt from the fallback is wrapped with Response.success, so it also passes
    // straight through this branch.
    if (paramResponse.isSuccessful())
      return Single.just(paramResponse);
    int i = paramResponse.code();
    // For example, 402 or 403 gives a forbidden error, while 404 or 500 gives an unknown error. A
    // non-successful HTTP response is not a thrown error, so it skips the cache fallback.
    if ((i == 402) || (i == 403))
      return Single.error(SubscriptionCheckerException.createForbiddenException());
    return Single.error(SubscriptionCheckerException.createUnknownException());
  }

  private Single<Response<PurchaseReceipt>> requestSubscriptionStatus(String paramString, Map<String, String> paramMap)
  {
    // When offline, the request never goes to the network; the cached receipt is used, or the call
    // fails with an offline exception.
    if (!this.connectivityService.isConnected())
      return fallbackToCachedSubscription(paramString, SubscriptionCheckerException.createOfflineException());
    // The order of steps matters. doOnSuccess comes before onErrorResumeNext, so a receipt served
    // from the cache is not written back. onErrorResumeNext comes before flatMap, so the forbidden
    // and unknown errors from mapSubscriptionResponse reach the subscriber and are not replaced by
    // the cache.
    return this.subscriptionApi.checkSubscriptionStatus(paramMap)
      .doOnSuccess((io.reactivex.functions.Consumer<Response<PurchaseReceipt>>) paramResponse -> cacheSubscriptionResponse(paramString, paramResponse))
      .onErrorResumeNext(paramThrowable -> handleSubscriptionError(paramString, (Throwable) paramThrowable))
      .flatMap((io.reactivex.functions.Function<Response<PurchaseReceipt>, SingleSource<? extends Response<PurchaseReceipt>>>) paramResponse -> mapSubscriptionResponse(paramResponse));
  }

  public Single<Response<PurchaseReceipt>> checkPurchase(String paramString)
  {
    // The map from the strategy is copied in SubscriptionRequestParams, and then productId is
    // added last, so it replaces any productId the strategy supplied.
    Map localMap1 = this.billingServiceStrategy.getPurchaseParameters(paramString);
    String str = this.billingServiceStrategy.getProviderType();
    Map localMap2 = addProviderType(new SubscriptionRequestParams(localMap1, str));
    localMap2.put("productId", paramString);
    return requestSubscriptionStatus(paramString, localMap2);
  }

  /**
   * Unlike checkPurchase, this adds no productId; paramString is used only as the cache key.
   */
  public Single<Response<PurchaseReceipt>> check(String paramString, SubscriptionRequestParams paramSubscriptionRequestParams)
  {
    return requestSubscriptionStatus(paramString, addProviderType(paramSubscriptionRequestParams));
  }

  PurchaseReceipt getCachedReceipt(String paramString)
  {
    // A missing or empty entry gives null, and that null triggers the offline or unknown error in
    // fallbackToCachedSubscription.
    String str = this.persistentDataService.restore("".concat(paramString), null);
    if (TextUtils.isEmpty(str))
      return null;
    return PurchaseReceipt.fromJson(str);
  }

  static class SubscriptionRequestParams
  {
    final Map<String, String> params;
    final String providerType;

    SubscriptionRequestParams(Map<String, String> paramMap, String paramString)
    {
      // The copy means that the later puts of providerType and productId never change the map the
      // caller passed in.
      this.params = new HashMap(paramMap);
      this.providerType = paramString;
    }
  }
}
