/*
 * Supplies a PushRegistrationAPI built from Retrofit by PurpleModule.providePushRegistrationApi;
 * get() resolves Retrofit from its provider on every call, and the static helper throws
 * NullPointerException if the module returns null.
 */
package com.raltalor.purple.android.app.purple;

import com.raltalor.purple.android.app.purple.push.PushRegistrationAPI;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class PushRegistrationApiFactory implements Factory<PushRegistrationAPI> {

    private final Provider<Retrofit> retrofit;

    public PushRegistrationApiFactory(Provider<Retrofit> retrofit) {
        this.retrofit = retrofit;
    }

    @Override
    public PushRegistrationAPI get() {
        return providePushRegistrationApi(retrofit.get());
    }

    /**
     * A new factory is created per call around the given Retrofit provider, which is not invoked
     * until get().
     */
    public static PushRegistrationApiFactory create(Provider<Retrofit> retrofit) {
        return new PushRegistrationApiFactory(retrofit);
    }

    public static PushRegistrationAPI providePushRegistrationApi(Retrofit retrofit) {
        return Preconditions.checkNotNull(
                PurpleModule.providePushRegistrationApi(retrofit),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
