/*
 * Turns a Retrofit instance into an AppStatusAPI via PurpleModule.provideAppStatusApi; get()
 * resolves Retrofit from its provider on every call, and the static method rejects a null result.
 */
package com.raltalor.purple.android.app.purple;

import com.raltalor.purple.android.app.purple.status.AppStatusAPI;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class AppStatusApiFactory implements Factory<AppStatusAPI> {

    /**
     * Resolved on each get(); whether that yields the same Retrofit every time depends on the
     * provider given to the constructor.
     */
    private final Provider<Retrofit> retrofit;

    public AppStatusApiFactory(Provider<Retrofit> retrofit) {
        this.retrofit = retrofit;
    }

    @Override
    public AppStatusAPI get() {
        return provideAppStatusApi(retrofit.get());
    }

    public static AppStatusApiFactory create(Provider<Retrofit> retrofit) {
        return new AppStatusApiFactory(retrofit);
    }

    public static AppStatusAPI provideAppStatusApi(Retrofit retrofit) {
        return Preconditions.checkNotNull(
                PurpleModule.provideAppStatusApi(retrofit),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
