/*
 * A ViewModel for an HTML login screen. The constructor sets the one view state from the
 * configured login URL and subscribes to the entitlement manager's login state changes. When a
 * later change reaches LOGGED_IN, it posts an event on the main thread that ends the screen.
 * getLoadingState is a separate stream built from the same login state changes, for showing
 * progress. closeRequested posts the same Close event directly. onCleared disposes the
 * constructor's subscription, so no event is posted after the ViewModel is gone.
 */
package com.raltalor.purple.android.kiosk.purple.entitlement;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.raltalor.purple.android.app.metadata.MetadataManager;
import com.raltalor.purple.android.kiosk.entitlement.EntitlementManager;
import com.raltalor.purple.android.kiosk.entitlement.LoginMode;
import com.raltalor.purple.android.kiosk.entitlement.LoginStateChange;
import com.raltalor.purple.android.kiosk.purple.KioskConfiguration;
import com.raltalor.purple.android.kiosk.purple.KioskSyncManager;

import io.reactivex.BackpressureStrategy;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import org.reactivestreams.Publisher;

/**
 * The HTML login screen's state: the configured login page to load, loading while a login or logout runs, and the
 * screen's end once the page's perform link has logged the user in (at app start: on to the kiosk).
 */
public final class HtmlEntitlementLoginFragmentViewModel extends ViewModel {

    private final KioskConfiguration kioskConfiguration;
    private final MetadataManager metadataManager;
    private final KioskSyncManager kioskSyncManager;
    private final EntitlementManager entitlementManager;
    private final LoginMode loginMode;
    /**
     * Set only in the constructor, to LoadUrl or Error.
     */
    private final MutableLiveData<ViewState> viewState = new MutableLiveData<>();
    /**
     * LiveData keeps the last event, so an observer attached later still receives it.
     */
    private final MutableLiveData<Event> events = new MutableLiveData<>();
    /**
     * Holds only the constructor's login subscription. getLoadingState's streams are owned by
     * whoever subscribes to them.
     */
    private final CompositeDisposable subscriptions = new CompositeDisposable();

    public HtmlEntitlementLoginFragmentViewModel(KioskConfiguration kioskConfiguration, MetadataManager metadataManager,
            KioskSyncManager kioskSyncManager, EntitlementManager entitlementManager, LoginMode loginMode) {
        this.kioskConfiguration = kioskConfiguration;
        this.metadataManager = metadataManager;
        this.kioskSyncManager = kioskSyncManager;
        this.entitlementManager = entitlementManager;
        this.loginMode = loginMode;
        final String url = kioskConfiguration.getKioskEntitlementCustomUiLoginUrl();
        // TextUtils.isEmpty is true for both null and "", so either one gives the Error state
        // instead of a page to load.
        viewState.setValue(TextUtils.isEmpty(url) ? new ViewState.Error(new IllegalStateException("No login url configured")) : new ViewState.LoadUrl(url));
        // the current state is skipped: only a login made on this screen ends it
        subscriptions.add(entitlementManager.observeLoginStateChanges()
                .skip(1)
                .filter(change -> change.getState() == EntitlementManager.LoginState.LOGGED_IN)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(change -> events.setValue(loginMode == LoginMode.APP_START_LOGIN ? Event.ContinueToKiosk.INSTANCE : Event.Close.INSTANCE)));
    }

    /**
     * Each call builds a new stream from the login state changes. For example, LOGGING_IN maps to
     * true and LOGGED_IN then maps to false. LATEST keeps only the newest value for a slow
     * consumer.
     */
    public Publisher<Boolean> getLoadingState() {
        return entitlementManager.observeLoginStateChanges()
                .map(LoginStateChange::getState)
                .map(state -> state == EntitlementManager.LoginState.LOGGING_IN || state == EntitlementManager.LoginState.LOGGING_OUT)
                .toFlowable(BackpressureStrategy.LATEST);
    }

    public LiveData<ViewState> getViewState() {
        return viewState;
    }

    public LiveData<Event> getEvents() {
        return events;
    }

    public void closeRequested() {
        // Posts Close whatever the login state is.
        events.setValue(Event.Close.INSTANCE);
    }

    @Override
    protected void onCleared() {
        // clear() disposes the login subscription but keeps the container usable.
        subscriptions.clear();
        super.onCleared();
    }

    /**
     * A screen state is one of three cases: Loading as a single shared instance, LoadUrl with its
     * URL, or Error with its cause.
     */
    public abstract static class ViewState {

        public static final class Loading extends ViewState {
            public static final Loading INSTANCE = new Loading();
        }

        public static final class LoadUrl extends ViewState {
            private final String url;

            public LoadUrl(String url) {
                this.url = url;
            }

            public String getUrl() {
                return url;
            }
        }

        public static final class Error extends ViewState {
            private final Throwable error;

            public Error(Throwable error) {
                this.error = error;
            }

            public Throwable getError() {
                return error;
            }
        }
    }

    /**
     * One-shot navigation signals. Each kind is a single shared instance, so an identity check
     * works.
     */
    public abstract static class Event {

        public static final class Close extends Event {
            public static final Close INSTANCE = new Close();
        }

        public static final class ContinueToKiosk extends Event {
            public static final ContinueToKiosk INSTANCE = new ContinueToKiosk();
        }
    }
}
