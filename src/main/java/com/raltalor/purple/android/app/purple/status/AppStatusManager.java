package com.raltalor.purple.android.app.purple.status;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.net.HttpURLConnection;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

import com.raltalor.purple.android.app.config.AppConfig;
import com.raltalor.purple.android.app.purple.config.AppConfigProvider;
import com.raltalor.purple.android.commons.connectivity.ConnectivityService;
import com.raltalor.purple.android.commons.network.RequestParamsBuilder;
import com.raltalor.purple.android.commons.persistence.PersistentDataService;
import com.raltalor.purple.android.commons.util.DeviceUtils;

/**
 * The manager for fetching the status of the maintained app.
 */
public class AppStatusManager {

    private static final Logger LOG = LoggerFactory.getLogger(AppStatusManager.class);

    private final Application mApplication;

    private final AppConfigProvider mPurpleConfig;

    private final ConnectivityService mConnectivityChecker;

    private final PersistentDataService mPreferences;

    private final AppStatusAPI mStatusApi;

    private final Gson mGson;

    private final Set<AppStatusListener> mListeners;

    /**
     * BehaviorSubject replays the latest status to each new subscriber of getStatusStream().
     */
    private final io.reactivex.subjects.BehaviorSubject<AppGuardResponse> mStatusSubject = io.reactivex.subjects.BehaviorSubject.create();

    /**
     * Constructs the manager with the required dependencies.
     *
     * @param application         the {@link android.app.Application}
     * @param purpleConfig        the {@link AppConfigProvider} for accessing the customer id
     * @param connectivityChecker checks if a network connectivity is available
     * @param preferences         the preferences
     * @param statusApi           the api to perform the actual status requests
     */
    public AppStatusManager(Application application,
                            AppConfigProvider purpleConfig,
                            ConnectivityService connectivityChecker,
                            PersistentDataService preferences,
                            AppStatusAPI statusApi) {
        mApplication = application;
        mPurpleConfig = purpleConfig;
        mConnectivityChecker = connectivityChecker;
        mPreferences = preferences;
        mStatusApi = statusApi;
        mGson = new Gson();
        mListeners = new CopyOnWriteArraySet<>();
    }

    /**
     * Returns an observable that handles the result of the status response.
     *
     * @return the stream
     */
    public Observable<AppGuardResponse> fetchStatus() {
        // The network result comes first. If it emits nothing (offline), concatWith falls back to
        // the cache. take(1) ends the stream after the first item, so the cache is only read when
        // the network gave nothing. A request error also falls back to the cache. Every emitted
        // status, including cached fallbacks, reaches the subject and the listeners.
        return fetchStatusResponse()
                .flatMap(this::parseResponse)
                .concatWith(fetchCachedStatus(-1))
                .take(1L)
                .onErrorResumeNext(fetchCachedStatus(-1))
                .doOnNext(mStatusSubject::onNext)
                .doOnNext(this::notifyListeners);
    }

    /**
     * Parses the transmitted response and transforms it into an {@link AppGuardResponse} object.
     *
     * @param response the response to parse
     * @return the transformed Dto.
     */
    private Observable<AppGuardResponse> parseResponse(final Response<AppConfig> response) {
        int responseCode = response.code();
        // A success caches the status code, locale and config, so resolveStatus can later answer
        // OK without a request. The stored locale makes a later locale change report
        // LOCALE_CHANGED.
        if (response.isSuccessful()) {
            AppConfig appConfig = response.body();
            saveStatusCode(responseCode);
            saveLocale();
            saveAppConfig(appConfig);
            return Observable.just(AppGuardResponse.ok(appConfig));
        } else {
            switch (responseCode) {
                case HttpURLConnection.HTTP_FORBIDDEN:
                    saveStatusCode(responseCode);
                    return Observable.just(AppGuardResponse.forbidden());
                // The status is saved as 426 before the body is read. The body holds the update
                // URL as plain text. If reading it fails, the result is still UPDATE_REQUIRED, but
                // with a null URL, and the previously stored URL is kept.
                case 426:
                    saveStatusCode(responseCode);
                    try {
                        String updateUrl = response.errorBody().string();
                        saveUpdateUrl(updateUrl);
                        return Observable.just(AppGuardResponse.updateRequired(updateUrl));
                    } catch (Exception e) {
                        return Observable.just(AppGuardResponse.updateRequired(null));
                    }
                default:
                    // Any other code falls back to the cache, passing the code on in case no
                    // usable status was saved.
                    return fetchCachedStatus(responseCode);
            }
        }
    }

    /**
     * Triggers an actual status request and returns an observable to receive the result.
     *
     * @return the stream to observe
     */
    public Observable<Response<AppConfig>> fetchStatusResponse() {
        return Observable.defer(this::fetchResponseIfConnected);
    }

    private ObservableSource fetchResponseIfConnected() throws Exception {
        if (mConnectivityChecker.isConnected()) {
            // execute() blocks on the subscribing thread, so subscribers must use a background
            // scheduler.
            return Observable.fromCallable(this::executeStatusRequest);
        } else {
            // Empty, not an error, so fetchStatus moves on to the cached status through
            // concatWith.
            return Observable.empty();
        }
    }

    private Response executeStatusRequest() throws Exception {
        return mStatusApi.checkAppStatus().execute();
    }

    /**
     * Builds an intent that opens the app's page in the matching app store.
     *
     * @return the store intent
     */
    public Intent getUpdateIntent() {
        final String packageName = mApplication.getPackageName();
        final String storeUrl;
        // Both links end in the package name, e.g. "com.example.app" gives
        // "...details?id=com.example.app".
        if (DeviceUtils.isAmazonDevice()) {
            storeUrl = "http://www.amazon.com/gp/mas/dl/android?p=".concat(packageName);
        } else {
            storeUrl = "http://play.google.com/store/apps/details?id=".concat(packageName);
        }
        return new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl));
    }

    /**
     * Returns a stream that publish every fetched status.
     *
     * @return a stream of {@link AppGuardResponse}s
     */
    public Observable<AppGuardResponse> getStatusStream() {
        return mStatusSubject.hide();
    }

    /**
     * Resolves the status from the values cached by earlier status requests and returns an observable to receive the result.
     *
     * @param responseCode the response code of the failed request, or -1
     * @return the stream to observe
     */
    private Observable<AppGuardResponse> fetchCachedStatus(final int responseCode) {
        return Observable.defer(() -> resolveStatus(responseCode));
    }

    private ObservableSource resolveStatus(int responseCode) throws Exception {
        int savedStatus = getSavedStatusCode();
        switch (savedStatus) {
            case HttpURLConnection.HTTP_OK:
                String savedLocale = getSavedLocale();
                if (RequestParamsBuilder.getLocale().equals(savedLocale)) {
                    return Observable.just(AppGuardResponse.ok(getSavedAppConfig()));
                } else {
                    return Observable.just(AppGuardResponse.localeChanged());
                }
            case HttpURLConnection.HTTP_FORBIDDEN:
                return Observable.just(AppGuardResponse.forbidden());
            case 426:
                return Observable.just(AppGuardResponse.updateRequired(getSavedUpdateUrl()));
            default:
                // Overwrites the saved code with the given one; from fetchStatus that is -1,
                // meaning nothing is saved. UNKNOWN is only reported while connected, and carries
                // -1 if the request was never answered.
                saveStatusCode(responseCode);
                if (mConnectivityChecker.isConnected()) {
                    return Observable.just(AppGuardResponse.unknown(responseCode));
                } else {
                    return Observable.just(AppGuardResponse.offline());
                }
        }
    }

    private void saveUpdateUrl(String url) {
        mPreferences.store("update_url", url);
    }

    private String getSavedUpdateUrl() {
        // An empty default makes ForceUpdateDialogFragment fall back to getUpdateIntent().
        return mPreferences.restore("update_url", "");
    }

    private void saveStatusCode(int statusCode) {
        mPreferences.store(statusKey(), statusCode);
    }

    private int getSavedStatusCode() {
        // -1 when nothing was stored, which lands in the default branch of resolveStatus.
        return mPreferences.restore(statusKey(), -1);
    }

    private String getSavedLocale() {
        return mPreferences.restore("PREF_APP_STATUS_LOCALE", null);
    }

    private void saveLocale() {
        mPreferences.store("PREF_APP_STATUS_LOCALE", RequestParamsBuilder.getLocale());
    }

    private void saveAppConfig(AppConfig appStatus) {
        if (appStatus != null) {
            mPreferences.store(appConfigKey(), mGson.toJson(appStatus));
        } else {
            mPreferences.remove(appConfigKey());
        }
    }

    private AppConfig getSavedAppConfig() {
        // Null when nothing was stored; the OK response then carries a null AppConfig.
        String json = mPreferences.restore(appConfigKey(), null);
        if (json == null) {
            return null;
        } else {
            return mGson.fromJson(json, AppConfig.class);
        }
    }

    /**
     * Keys include the customer id, so one customer's cached status is never read for another.
     */
    private String statusKey() {
        return "status_".concat(mPurpleConfig.getCustomerId());
    }

    private String appConfigKey() {
        return "app_status_".concat(mPurpleConfig.getCustomerId());
    }

    private void notifyListeners(AppGuardResponse status) {
        // Iterates over a snapshot, so a listener that changes the set during its callback does
        // not affect this round.
        for (AppStatusListener appStatusListener : new HashSet<>(mListeners)) {
            appStatusListener.onAppStatusChanged(status);
        }
    }
}
