package com.raltalor.purple.android.kiosk.purple.purchases;

import android.text.TextUtils;

import com.raltalor.purple.android.commons.connectivity.ConnectivityService;
import com.raltalor.purple.android.commons.persistence.SecurePersistentDataService;
import com.raltalor.purple.android.kiosk.purple.billing.BillingServiceStrategy;
import com.raltalor.purple.android.kiosk.purple.model.network.PurchaseReceipt;
import com.raltalor.purple.android.kiosk.purple.service.SubscriptionAPI;

import io.reactivex.ad;
import io.reactivex.z;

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

  private static Map<String, String> addProviderType(SubscriptionRequestParams paramSubscriptionRequestParams)
  {
    Map localMap = paramSubscriptionRequestParams.params;
    localMap.put("providerType", paramSubscriptionRequestParams.providerType);
    return localMap;
  }

  void cacheSubscription(PurchaseReceipt paramPurchaseReceipt, String paramString)
  {
    this.persistentDataService.store("".concat(paramString), paramPurchaseReceipt.toJson());
  }

  private void cacheSubscriptionResponse(String paramString, Response<PurchaseReceipt> paramResponse)
    throws Exception
  {
    if (paramResponse.isSuccessful())
      cacheSubscription((PurchaseReceipt)paramResponse.body(), paramString);
  }

  // Serves the last cached receipt if there is one, otherwise fails with the given exception
  private z<Response<PurchaseReceipt>> fallbackToCachedSubscription(String paramString, SubscriptionCheckerException paramSubscriptionCheckerException)
  {
    PurchaseReceipt localPurchaseReceipt = getCachedSubscription(paramString);
    if (localPurchaseReceipt != null)
      return z.a(Response.success(localPurchaseReceipt));
    return z.a(paramSubscriptionCheckerException);
  }

  private ad<Response<PurchaseReceipt>> handleSubscriptionError(String paramString, Throwable paramThrowable)
    throws Exception
  {
    String str = paramThrowable.getMessage();
    logger.warn("Error during subscription request: {} - using fallback if available", str, paramThrowable);
    return fallbackToCachedSubscription(paramString, SubscriptionCheckerException.createUnknownException());
  }

  private static ad<Response<PurchaseReceipt>> mapSubscriptionResponse(Response<PurchaseReceipt> paramResponse)
    throws Exception
  {
    if (paramResponse.isSuccessful())
      return z.a(paramResponse);
    int i = paramResponse.code();
    if ((i == 402) || (i == 403))
      return z.a(SubscriptionCheckerException.createForbiddenException());
    return z.a(SubscriptionCheckerException.createUnknownException());
  }

  private z<Response<PurchaseReceipt>> requestSubscriptionStatus(String paramString, Map<String, String> paramMap)
  {
    if (!this.connectivityService.isConnected())
      return fallbackToCachedSubscription(paramString, SubscriptionCheckerException.createOfflineException());
    return this.subscriptionApi.checkSubscriptionStatus(paramMap)
      .a((io.reactivex.d.g<Response<PurchaseReceipt>>) paramResponse -> cacheSubscriptionResponse(paramString, paramResponse))
      .h(paramThrowable -> handleSubscriptionError(paramString, (Throwable) paramThrowable))
      .a((io.reactivex.d.h<Response<PurchaseReceipt>, ad<? extends Response<PurchaseReceipt>>>) paramResponse -> mapSubscriptionResponse(paramResponse));
  }

  public z<Response<PurchaseReceipt>> checkSubscription(String paramString)
  {
    Map localMap1 = this.billingServiceStrategy.getSubscriptionParameters(paramString);
    String str = this.billingServiceStrategy.getProviderType();
    Map localMap2 = addProviderType(new SubscriptionRequestParams(localMap1, str));
    localMap2.put("productId", paramString);
    return requestSubscriptionStatus(paramString, localMap2);
  }

  public z<Response<PurchaseReceipt>> checkSubscription(String paramString, SubscriptionRequestParams paramSubscriptionRequestParams)
  {
    return requestSubscriptionStatus(paramString, addProviderType(paramSubscriptionRequestParams));
  }

  PurchaseReceipt getCachedSubscription(String paramString)
  {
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
      this.params = new HashMap(paramMap);
      this.providerType = paramString;
    }
  }
}
