/*
 * Dagger factory for the AppConfiguration held by KioskPromoModule. get and provide both route to
 * the static provideAppConfiguration. It returns the module's provideScriptEngine result and
 * throws NullPointerException with the given message if that result is null.
 */
package com.raltalor.purple.android.kiosk.purple.promo;

import com.raltalor.purple.script.engine.AppConfiguration;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppConfigurationFactory implements Factory {
    private final KioskPromoModule module;

    @Override
    public Object get() {
        return provide();
    }

    public AppConfigurationFactory(KioskPromoModule promoModule) {
        this.module = promoModule;
    }

    public AppConfiguration provide() {
        return provideAppConfiguration(this.module);
    }

    public static AppConfiguration provideAppConfiguration(KioskPromoModule promoModule) {
        return Preconditions.checkNotNull(promoModule.provideScriptEngine(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
