package com.raltalor.purple.android.kiosk.purple.subscriptions;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.raltalor.purple.android.kiosk.purple.ConditionPredicate;
import com.raltalor.purple.android.kiosk.purple.KioskConfiguration;
import com.raltalor.purple.android.kiosk.purple.LoginUrlFilters;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.rxkotlin.DisposableKt;
import io.reactivex.schedulers.Schedulers;

import kotlin.Metadata;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import mu.KLogging;

@Metadata(mv = {1, 1, 16}, d1 = "\0<\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\u0010\u000e\n\0\n\u0002\u0010\u0002\n\u0002\b\u0004\u0018\0 \u00142\u00020\u0001:\u0002\u0014\u0015B\u000f\b\u0007\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\u000e\u0010\u000e\u001a\b\u0012\u0004\u0012\u00020\u00100\u000fH\u0002J\b\u0010\u0011\u001a\u00020\u0012H\u0002J\b\u0010\u0013\u001a\u00020\u0012H\u0014R\u000e\u0010\u0002\u001a\u00020\u0003X\u0082\u0004\u00a2\u0006\u0002\n\0R\u0014\u0010\u0005\u001a\b\u0012\u0004\u0012\u00020\u00070\u0006X\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\b\u001a\u00020\tX\u0082\u0004\u00a2\u0006\u0002\n\0R\u0017\u0010\n\u001a\b\u0012\u0004\u0012\u00020\u00070\u000b\u00a2\u0006\b\n\0\u001a\u0004\b\f\u0010\r\u00a8\u0006\u0016", d2 = {"Lcom/raltalor/purple/android/kiosk/purple/subscriptions/HtmlManageSubscriptionsFragmentViewModel;",
        "Landroidx/lifecycle/ViewModel;", "kioskConfigurationManager",
        "Lcom/raltalor/purple/android/kiosk/purple/KioskConfigurationManager;",
        "(Lcom/raltalor/purple/android/kiosk/purple/KioskConfigurationManager;)V", "mutableViewState",
        "Landroidx/lifecycle/MutableLiveData;",
        "Lcom/raltalor/purple/android/kiosk/purple/subscriptions/HtmlManageSubscriptionsFragmentViewModel$ViewState;",
        "subscriptions", "Lio/reactivex/disposables/CompositeDisposable;", "viewState", "Landroidx/lifecycle/LiveData;",
        "getViewState", "()Landroidx/lifecycle/LiveData;", "getUrl", "Lio/reactivex/Observable;", "", "loadUrl", "",
        "onCleared", "Companion", "ViewState", "app-purple_release"})
public final class HtmlManageSubscriptionsViewModel extends ViewModel {
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    private final KioskConfiguration kioskConfigurationManager;
    private final MutableLiveData<ViewState> mutableViewState;
    private final CompositeDisposable subscriptions;
    private final LiveData<ViewState> viewState;

    public HtmlManageSubscriptionsViewModel(KioskConfiguration kioskConfigurationManager) {
        super();
        this.kioskConfigurationManager = kioskConfigurationManager;
        final MutableLiveData mutableLiveData = new MutableLiveData<ViewState>() {
            // Starts loading while the state is still idle.
            @Override
            protected void onActive() {
                if (Intrinsics.areEqual(getValue(), HtmlManageSubscriptionsViewModel.ViewState.Idle.INSTANCE)) {
                    HtmlManageSubscriptionsViewModel.access$loadUrl(HtmlManageSubscriptionsViewModel.this);
                }
            }
        };
        mutableLiveData.setValue(ViewState.Idle.INSTANCE);
        this.mutableViewState = mutableLiveData;
        this.subscriptions = new CompositeDisposable();
        this.viewState = (LiveData) this.mutableViewState;
    }

    public static final MutableLiveData access$getMutableViewState$p(HtmlManageSubscriptionsViewModel htmlManageSubscriptionsViewModel) {
        return htmlManageSubscriptionsViewModel.mutableViewState;
    }

    public static final void access$loadUrl(HtmlManageSubscriptionsViewModel htmlManageSubscriptionsViewModel) {
        htmlManageSubscriptionsViewModel.loadUrl();
    }

    @Override
    protected void onCleared() {
        this.subscriptions.clear();
        super.onCleared();
    }

    public final LiveData<ViewState> getViewState() {
        return this.viewState;
    }

    private final void loadUrl() {
        Companion.getLogger().debug((Function0<? extends Object>) LoadUrlName.INSTANCE);
        this.mutableViewState.setValue(ViewState.Loading.INSTANCE);
        CompositeDisposable compositeDisposable = this.subscriptions;
        Disposable disposable = getUrl().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public final void accept(String url) {
                HtmlManageSubscriptionsViewModel.Companion.getLogger().debug((Function0<? extends Object>) new Function0<String>() {
                    @Override
                    public String invoke() {
                        return getLogMessage();
                    }

                    public final String getLogMessage() {
                        return "loadUrl -> " + url;
                    }
                });
                HtmlManageSubscriptionsViewModel.access$getMutableViewState$p(HtmlManageSubscriptionsViewModel.this).setValue(new ViewState.Loaded(url));
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(final Throwable throwable) {
                HtmlManageSubscriptionsViewModel.Companion.getLogger().error(throwable, (Function0<? extends Object>) new Function0<String>() {
                    @Override
                    public String invoke() {
                        return getErrorMessage();
                    }

                    public final String getErrorMessage() {
                        return "Error loading url: " + throwable.getMessage();
                    }
                });
                HtmlManageSubscriptionsViewModel.access$getMutableViewState$p(HtmlManageSubscriptionsViewModel.this).setValue(new ViewState.Error(throwable));
            }
        });
        DisposableKt.plusAssign(compositeDisposable, disposable);
    }

    // Fails with an error when no custom URL is configured.
    private final Observable<String> getUrl() {
        Observable<String> webUrlObservable;
        String kioskSubscriptionCustomUiUrl = this.kioskConfigurationManager.getKioskSubscriptionCustomUiUrl();
        if (kioskSubscriptionCustomUiUrl != null) {
            webUrlObservable = Observable.just(kioskSubscriptionCustomUiUrl);
        } else {
            webUrlObservable = Observable.empty();
        }
        Observable<String> urlObservable = webUrlObservable.filter(LoginUrlFilters.INSTANCE).filter(new ConditionPredicate(this.kioskConfigurationManager)).concatWith(webUrlObservable).firstOrError().toObservable();
        return urlObservable;
    }

    @Metadata(mv = {1, 1, 16}, d1 = "\0\u001e\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\b6\u0018\u00002\u00020\u0001:\u0004\u0003\u0004\u0005\u0006B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002\u0082\u0001\u0004\u0007\b\t\n\u00a8\u0006\u000b", d2 = {"Lcom/raltalor/purple/android/kiosk/purple/subscriptions/HtmlManageSubscriptionsFragmentViewModel$ViewState;",
            "", "()V", "Error", "Idle", "Loaded", "Loading",
            "Lcom/raltalor/purple/android/kiosk/purple/subscriptions/HtmlManageSubscriptionsFragmentViewModel$ViewState$Idle;",
            "Lcom/raltalor/purple/android/kiosk/purple/subscriptions/HtmlManageSubscriptionsFragmentViewModel$ViewState$Loading;",
            "Lcom/raltalor/purple/android/kiosk/purple/subscriptions/HtmlManageSubscriptionsFragmentViewModel$ViewState$Loaded;",
            "Lcom/raltalor/purple/android/kiosk/purple/subscriptions/HtmlManageSubscriptionsFragmentViewModel$ViewState$Error;",
            "app-purple_release"})
    public static abstract class ViewState {
        private ViewState() {
        }

        public ViewState(DefaultConstructorMarker marker) {
            this();
        }


        @Metadata(mv = {1, 1, 16}, d1 = "\0\f\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002\u00a8\u0006\u0003", d2 = {"Lcom/raltalor/purple/android/kiosk/purple/subscriptions/HtmlManageSubscriptionsFragmentViewModel$ViewState$Idle;",
                "Lcom/raltalor/purple/android/kiosk/purple/subscriptions/HtmlManageSubscriptionsFragmentViewModel$ViewState;",
                "()V", "app-purple_release"})
        public static final class Idle extends ViewState {
            public static final Idle INSTANCE = new Idle();

            private Idle() {
                super((DefaultConstructorMarker) null);
            }
        }


        @Metadata(mv = {1, 1, 16}, d1 = "\0\f\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002\u00a8\u0006\u0003", d2 = {"Lcom/raltalor/purple/android/kiosk/purple/subscriptions/HtmlManageSubscriptionsFragmentViewModel$ViewState$Loading;",
                "Lcom/raltalor/purple/android/kiosk/purple/subscriptions/HtmlManageSubscriptionsFragmentViewModel$ViewState;",
                "()V", "app-purple_release"})
        public static final class Loading extends ViewState {
            public static final Loading INSTANCE = new Loading();

            private Loading() {
                super((DefaultConstructorMarker) null);
            }
        }


        @Metadata(mv = {1, 1, 16}, d1 = "\0&\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\u0002\b\u0006\n\u0002\u0010\u000b\n\0\n\u0002\u0010\0\n\0\n\u0002\u0010\b\n\u0002\b\u0002\b\u0086\b\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\t\u0010\u0007\u001a\u00020\u0003H\u00c6\u0003J\u0013\u0010\b\u001a\u00020\u00002\b\b\u0002\u0010\u0002\u001a\u00020\u0003H\u00c6\u0001J\u0013\u0010\t\u001a\u00020\n2\b\u0010\u000b\u001a\u0004\u0018\u00010\fH\u00d6\u0003J\t\u0010\r\u001a\u00020\u000eH\u00d6\u0001J\t\u0010\u000f\u001a\u00020\u0003H\u00d6\u0001R\u0011\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\b\n\0\u001a\u0004\b\u0005\u0010\u0006\u00a8\u0006\u0010", d2 = {"Lcom/raltalor/purple/android/kiosk/purple/subscriptions/HtmlManageSubscriptionsFragmentViewModel$ViewState$Loaded;",
                "Lcom/raltalor/purple/android/kiosk/purple/subscriptions/HtmlManageSubscriptionsFragmentViewModel$ViewState;",
                "url", "", "(Ljava/lang/String;)V", "getUrl", "()Ljava/lang/String;", "component1", "copy",
                "equals", "", "other", "", "hashCode", "", "toString", "app-purple_release"})
        public static final class Loaded extends ViewState {
            private final String url;

            public final String getUrl() {
                return this.url;
            }

            public Loaded(String url) {
                super((DefaultConstructorMarker) null);
                this.url = url;
            }

            @Override
            public boolean equals(Object obj) {
                if (this != obj) {
                    if (!(obj instanceof Loaded) || !Intrinsics.areEqual((Object) this.url, (Object) ((Loaded) obj).url)) {
                        return false;
                    }
                    return true;
                }
                return true;
            }

            @Override
            public int hashCode() {
                String str = this.url;
                if (str != null) {
                    return str.hashCode();
                }
                return 0;
            }

            @Override
            public String toString() {
                return "Loaded(url=" + this.url + ")";
            }
        }


        @Metadata(mv = {1, 1, 16}, d1 = "\0*\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0003\n\u0002\b\u0006\n\u0002\u0010\u000b\n\0\n\u0002\u0010\0\n\0\n\u0002\u0010\b\n\0\n\u0002\u0010\u000e\n\0\b\u0086\b\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\t\u0010\u0007\u001a\u00020\u0003H\u00c6\u0003J\u0013\u0010\b\u001a\u00020\u00002\b\b\u0002\u0010\u0002\u001a\u00020\u0003H\u00c6\u0001J\u0013\u0010\t\u001a\u00020\n2\b\u0010\u000b\u001a\u0004\u0018\u00010\fH\u00d6\u0003J\t\u0010\r\u001a\u00020\u000eH\u00d6\u0001J\t\u0010\u000f\u001a\u00020\u0010H\u00d6\u0001R\u0011\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\b\n\0\u001a\u0004\b\u0005\u0010\u0006\u00a8\u0006\u0011", d2 = {"Lcom/raltalor/purple/android/kiosk/purple/subscriptions/HtmlManageSubscriptionsFragmentViewModel$ViewState$Error;",
                "Lcom/raltalor/purple/android/kiosk/purple/subscriptions/HtmlManageSubscriptionsFragmentViewModel$ViewState;",
                "error", "", "(Ljava/lang/Throwable;)V", "getError", "()Ljava/lang/Throwable;", "component1", "copy",
                "equals", "", "other", "", "hashCode", "", "toString", "", "app-purple_release"})
        public static final class Error extends ViewState {
            private final Throwable error;

            public final Throwable getError() {
                return this.error;
            }

            public Error(Throwable error) {
                super((DefaultConstructorMarker) null);
                this.error = error;
            }

            @Override
            public boolean equals(Object obj) {
                if (this != obj) {
                    if (!(obj instanceof Error) || !Intrinsics.areEqual(this.error, ((Error) obj).error)) {
                        return false;
                    }
                    return true;
                }
                return true;
            }

            @Override
            public int hashCode() {
                Throwable error = this.error;
                if (error != null) {
                    return error.hashCode();
                }
                return 0;
            }

            @Override
            public String toString() {
                return "Error(error=" + this.error + ")";
            }
        }
    }

    @Metadata(mv = {1, 1, 16}, d1 = "\0\f\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002\u00a8\u0006\u0003", d2 = {"Lcom/raltalor/purple/android/kiosk/purple/subscriptions/HtmlManageSubscriptionsFragmentViewModel$Companion;",
            "Lmu/KLogging;", "()V", "app-purple_release"})
    public static final class Companion extends KLogging {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
