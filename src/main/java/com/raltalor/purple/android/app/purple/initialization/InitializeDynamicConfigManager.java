/*
 * Initialization task that completes when ConfigUpdater's waitForUpdate Completable completes. It
 * subscribes on the RxJava IO scheduler and observes on the Android main thread. As a result, the
 * callback, and therefore the next task in the phase, runs on the main thread.
 */
package com.raltalor.purple.android.app.purple.initialization;

import com.raltalor.purple.android.app.purple.config.ConfigUpdater;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.rxkotlin.SubscribersKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class InitializeDynamicConfigManager extends InitializationTask {
    private final ConfigUpdater dynamicConfigManager;

    public InitializeDynamicConfigManager(ConfigUpdater dynamicConfigManager) {
        this.dynamicConfigManager = dynamicConfigManager;
    }

    @Override
    protected void performInitialization(InitializationCallback callback) {
        Completable completable = this.dynamicConfigManager.waitForUpdate().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        Function0<Unit> onComplete = () -> {
            callback.onTaskCompleted();
            return Unit.INSTANCE;
        };
        // The cast selects the onError parameter of subscribeBy. The Kotlin function types must
        // return Unit.INSTANCE. The arguments are onError first, then onComplete.
        SubscribersKt.subscribeBy(completable, (Function1<Throwable, Unit>) throwable -> {
            callback.onTaskFailed(throwable);
            return Unit.INSTANCE;
        }, onComplete);
    }
}
