/*
 * Dagger factory that supplies an IssueContentUrlBuilder by handing four resolved providers to a
 * shared module instance. The static provide method does the actual work and rejects a null
 * result, and get only resolves the providers and delegates to it.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.commons.network.RequestParamsBuilder;
import com.raltalor.purple.android.kiosk.KioskService;
import com.raltalor.purple.android.kiosk.entitlement.EntitlementManager;
import com.raltalor.purple.android.kiosk.purple.billing.BillingServiceStrategy;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PurpleIssueContentUrlBuilderModuleFactory implements Factory<IssueContentUrlBuilder> {
    private final Provider<BillingServiceStrategy> billingServiceStrategy;
    private final Provider<EntitlementManager> entitlementManager;
    private final Provider<KioskService> kioskPurchasesManager;
    /**
     * Held directly rather than through a Provider, so every get reuses this one module object.
     */
    private final PurpleIssueContentUrlBuilderModule module;
    private final Provider<RequestParamsBuilder> purpleManagerRequestUrlBuilder;

    /**
     * Resolves all four providers on each call and returns whatever the module builds; the module
     * shown creates a new builder each time.
     */
    @Override
    public IssueContentUrlBuilder get() {
        return provideIssueContentUrlBuilder(this.module, this.kioskPurchasesManager.get(), this.purpleManagerRequestUrlBuilder.get(), this.billingServiceStrategy.get(), this.entitlementManager.get());
    }

    public PurpleIssueContentUrlBuilderModuleFactory(PurpleIssueContentUrlBuilderModule purpleIssueContentUrlBuilderModule, Provider<KioskService> kioskPurchasesManager, Provider<RequestParamsBuilder> purpleManagerRequestUrlBuilder, Provider<BillingServiceStrategy> billingServiceStrategy, Provider<EntitlementManager> entitlementManager) {
        this.module = purpleIssueContentUrlBuilderModule;
        this.kioskPurchasesManager = kioskPurchasesManager;
        this.purpleManagerRequestUrlBuilder = purpleManagerRequestUrlBuilder;
        this.billingServiceStrategy = billingServiceStrategy;
        this.entitlementManager = entitlementManager;
    }

    /**
     * Forwards to the constructor unchanged, keeping the module-first parameter order.
     */
    public static PurpleIssueContentUrlBuilderModuleFactory create(PurpleIssueContentUrlBuilderModule purpleIssueContentUrlBuilderModule, Provider<KioskService> kioskPurchasesManager, Provider<RequestParamsBuilder> purpleManagerRequestUrlBuilder, Provider<BillingServiceStrategy> billingServiceStrategy, Provider<EntitlementManager> entitlementManager) {
        return new PurpleIssueContentUrlBuilderModuleFactory(purpleIssueContentUrlBuilderModule, kioskPurchasesManager, purpleManagerRequestUrlBuilder, billingServiceStrategy, entitlementManager);
    }

    /**
     * Static so it can be called without a factory instance, taking the module and the already
     * resolved dependencies.
     */
    public static IssueContentUrlBuilder provideIssueContentUrlBuilder(PurpleIssueContentUrlBuilderModule purpleIssueContentUrlBuilderModule, KioskService kioskPurchasesManager, RequestParamsBuilder purpleManagerRequestUrlBuilder, BillingServiceStrategy billingServiceStrategy, EntitlementManager entitlementManager) {
        // checkNotNull throws a NullPointerException with this message if the module returns null,
        // so callers never receive a null builder from this path.
        return Preconditions.checkNotNull(purpleIssueContentUrlBuilderModule.provideIssueContentUrlBuilder(kioskPurchasesManager, purpleManagerRequestUrlBuilder, billingServiceStrategy, entitlementManager), "Cannot return null from a non-@Nullable @Provides method");
    }
}
