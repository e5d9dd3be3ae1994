package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.commons.network.RequestParamsBuilder;
import com.raltalor.purple.android.kiosk.KioskService;
import com.raltalor.purple.android.kiosk.entitlement.EntitlementManager;
import com.raltalor.purple.android.kiosk.purple.billing.BillingServiceStrategy;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

@Metadata(mv = {1, 1, 16}, d1 = {"\0*\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\b\u0007\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J(\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u00062\u0006\u0010\u0007\u001a\u00020\b2\u0006\u0010\t\u001a\u00020\n2\u0006\u0010\u000b\u001a\u00020\fH\u0007\u00a8\u0006\r"}, d2 = {"Lcom/raltalor/purple/android/kiosk/purple/PurpleIssueContentUrlBuilderModule;", "", "()V", "provideIssueContentUrlBuilder", "Lcom/raltalor/purple/android/kiosk/purple/IssueContentUrlBuilder;", "kioskPurchasesManager", "Lcom/raltalor/purple/android/kiosk/KioskPurchasesManager;", "purpleManagerRequestUrlBuilder", "Lcom/raltalor/purple/android/commons/network/PurpleManagerRequestUrlBuilder;", "billingServiceStrategy", "Lcom/raltalor/purple/android/kiosk/purple/billing/BillingServiceStrategy;", "entitlementManager", "Lcom/raltalor/purple/android/kiosk/entitlement/EntitlementManager;", "app-purple_release"})
public final class PurpleIssueContentUrlBuilderModule {
    public final IssueContentUrlBuilder provideIssueContentUrlBuilder(KioskService kioskPurchasesManager, RequestParamsBuilder purpleManagerRequestUrlBuilder, BillingServiceStrategy billingServiceStrategy, EntitlementManager entitlementManager) {
        Intrinsics.checkParameterIsNotNull(kioskPurchasesManager, "kioskPurchasesManager");
        Intrinsics.checkParameterIsNotNull(purpleManagerRequestUrlBuilder, "purpleManagerRequestUrlBuilder");
        Intrinsics.checkParameterIsNotNull(billingServiceStrategy, "billingServiceStrategy");
        Intrinsics.checkParameterIsNotNull(entitlementManager, "entitlementManager");

        return new PurpleIssueContentUrlBuilder(kioskPurchasesManager, purpleManagerRequestUrlBuilder, billingServiceStrategy, entitlementManager);
    }
}
