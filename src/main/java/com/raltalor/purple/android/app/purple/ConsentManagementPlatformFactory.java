/*
 * Adapts a factory from the cmp package into the app-level ConsentManagementPlatform binding:
 * get() resolves that factory from its provider and passes it to
 * PurpleModule.provideConsentManagementPlatform, rejecting a null result.
 */
package com.raltalor.purple.android.app.purple;

import com.raltalor.purple.android.app.consent.ConsentManagementPlatform;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ConsentManagementPlatformFactory implements Factory<ConsentManagementPlatform> {

    /**
     * This type has the same simple name as the enclosing class, so it is written fully qualified
     * throughout; importing it would clash with this class's own name.
     */
    private final Provider<com.raltalor.purple.android.cmp.ConsentManagementPlatformFactory> cmp;

    public ConsentManagementPlatformFactory(Provider<com.raltalor.purple.android.cmp.ConsentManagementPlatformFactory> cmp) {
        this.cmp = cmp;
    }

    @Override
    public ConsentManagementPlatform get() {
        return provideConsentManagementPlatform(cmp.get());
    }

    public static ConsentManagementPlatformFactory create(Provider<com.raltalor.purple.android.cmp.ConsentManagementPlatformFactory> cmp) {
        return new ConsentManagementPlatformFactory(cmp);
    }

    public static ConsentManagementPlatform provideConsentManagementPlatform(
            com.raltalor.purple.android.cmp.ConsentManagementPlatformFactory cmp) {
        return Preconditions.checkNotNull(
                PurpleModule.provideConsentManagementPlatform(cmp),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
