/*
 * Connects Firebase messaging to the app's push interface. init works only when config enables
 * push: it registers this object as an action URL resolver, initializes Firebase on the main
 * thread and then runs syncRegistration. syncRegistration either sends the Firebase token to the
 * registration endpoint on an IO thread, stores it under "registration_id" and notifies listeners,
 * or deletes the instance id and the stored id when push has since been disabled. Incoming
 * messages go to registered listeners, or are queued until the first listener registers. The
 * stored id is also exposed as metadata.
 */
package com.raltalor.purple.android.app.purple.push;

import android.text.TextUtils;

import com.raltalor.purple.android.app.metadata.MetadataManager;
import com.raltalor.purple.android.app.metadata.MetadataManager.ActionUrlResolver;
import com.raltalor.purple.android.app.push.PushManager;
import com.raltalor.purple.android.app.push.PushManager.PushListener;
import com.raltalor.purple.android.app.push.PushMessage;
import com.raltalor.purple.android.app.purple.config.AppConfigProvider;
import com.raltalor.purple.android.commons.persistence.PersistentDataService;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.ResponseBody;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class FirebasePushManager
        implements ActionUrlResolver, com.raltalor.purple.android.app.push.PushManager {
    private static final Logger logger = LoggerFactory.getLogger(FirebasePushManager.class);
    private final AppConfigProvider config;
    private final PushRegistrationAPI registrationApi;
    private final PersistentDataService preferenceStore;
    private final MetadataManager extrasRegistry;
    /**
     * A set, so registering the same listener twice has no extra effect; notification order is
     * unspecified.
     */
    private final Set<PushListener> listeners = new HashSet<>();
    /**
     * Holds messages that arrived while no listener was registered; registerPushListener delivers
     * and clears them.
     */
    private final List<PushMessage> pendingMessages = new ArrayList<>();
    /**
     * Set only by onTokenRefreshed and null until then; registration itself uses the token from
     * firebaseInstance.getToken, not this field.
     */
    private String pushToken;
    private final FirebaseInstanceSource firebaseInstance;
    /**
     * Stays false until Firebase initialization succeeds, and syncRegistration does nothing while
     * it is false.
     */
    private boolean firebaseInitialized;

    public FirebasePushManager(
            final FirebaseInstanceSource firebaseInstance,
            final AppConfigProvider config,
            final PushRegistrationAPI registrationApi,
            final PersistentDataService preferenceStore,
            final MetadataManager extrasRegistry) {
        this.firebaseInstance = firebaseInstance;
        this.config = config;
        this.registrationApi = registrationApi;
        this.preferenceStore = preferenceStore;
        this.extrasRegistry = extrasRegistry;
    }

    @Override
    @SuppressWarnings("CheckResult")
    public void init() {
        if (config.isPushEnabled()) {
            extrasRegistry.addActionUrlResolver(this);
            Completable.fromAction(firebaseInstance::initialize)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onFirebaseInitialized, FirebasePushManager::logInitError);
        } else {
            // With push disabled at init the flag is false, so the delete branch of
            // syncRegistration can only run if push is disabled after a successful init.
            setInitialized(false);
        }
    }

    private void onFirebaseInitialized() throws Exception {
        setInitialized(true);
        syncRegistration();
    }

    private static void logInitError(Throwable throwable) throws Exception {
        logger.warn("Error during firebase init: {}", throwable.getMessage(), throwable);
    }

    @Override
    public void registerPushListener(PushListener listener) {
        listeners.add(listener);
        // Each queued message goes to every listener now registered, including the new one, before
        // the queue is emptied.
        if (!pendingMessages.isEmpty()) {
            for (final PushMessage pendingMessage : pendingMessages) {
                dispatchPushMessage(pendingMessage);
            }
            pendingMessages.clear();
        }
    }

    @Override
    public void unregisterPushListener(PushListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onMessageReceived(final PushMessage message) {
        // Messages received while push is disabled are dropped, not queued.
        if (config.isPushEnabled()) {
            dispatchPushMessage(message);
        }
    }

    @Override
    public String getPushToken() {
        return pushToken;
    }

    @Override
    public Map<String, String> getMetadata() {
        // The value is null when no id is stored, which singletonMap accepts.
        return Collections.singletonMap("push_registration_token", loadRegistrationId());
    }

    @Override
    public String resolve(final String actionUrl) {
        // The action URL is used as the map key, so only "push_registration_token" resolves; any
        // other URL gives null.
        return this.getMetadata().get(actionUrl);
    }

    /**
     * Keeps the refreshed Firebase token and syncs the registration, as long as push is enabled.
     *
     * @param refreshedToken the refreshed push token
     */
    void onTokenRefreshed(final String refreshedToken) {
        if (config.isPushEnabled()) {
            logger.debug("onTokenRefreshed[refreshedToken={}", refreshedToken);
            // (re)store token with latest refreshedToken
            pushToken = refreshedToken;
            syncRegistration();
        }
    }

    void setInitialized(final boolean initialized) {
        this.firebaseInitialized = initialized;
    }

    void syncRegistration() {
        final boolean isPushEnabled = config.isPushEnabled();
        // Not initialized: nothing happens. Enabled: the token is registered. Disabled with a
        // stored id: the instance id is deleted on an IO thread, then the stored id is removed on
        // the main thread. Disabled with no stored id: nothing happens.
        if (firebaseInitialized) {
            if (isPushEnabled) {
                registerToken();
            } else if (!TextUtils.isEmpty(loadRegistrationId())) {
                logger.debug(
                        "Push is disabled but registration token is stored, delete token");
                Completable.fromAction(firebaseInstance::deleteInstanceId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                this::deleteRegistrationId, FirebasePushManager::logDeleteInstanceIdError);
            }
        }
    }

    private static void logDeleteInstanceIdError(Throwable throwable) throws Exception {
        logger.warn("Could not delete instance id: {}", throwable.getMessage(), throwable);
    }

    private void registerToken() {
        // getToken yields the token, and flatMap posts it on an IO thread. doOnSuccess stores it
        // on that thread, before observeOn, and listeners are notified on the main thread. If any
        // step fails, the error is logged and the stored id stays unchanged.
        firebaseInstance.getToken()
                .flatMap((Function<String, SingleSource<String>>) (s) -> buildRegistrationCompletable(s))
                .doOnSuccess((Consumer<String>) this::storeRegistrationId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRegistrationSuccess, FirebasePushManager::logRegistrationError);
    }

    private SingleSource<String> buildRegistrationCompletable(final String registrationId)
            throws Exception {
        // The blocking HTTP call inside create runs on the IO scheduler because of subscribeOn.
        return Single
                .<String>create((emitter) -> registerTokenRemotely(registrationId, emitter))
                .subscribeOn(Schedulers.io());
    }

    private void registerTokenRemotely(
            final String registrationId,
            final SingleEmitter<String> emitter) throws Exception {
        try {
            // execute is synchronous; the token goes in the query and the body is an empty string.
            final Response<ResponseBody> response =
                    registrationApi.registerDevice(registrationId, "").execute();
            // A 2xx response emits the same id. Any other status fails with its code, for example
            // 503 gives "Unexpected status: 503", and an IOException fails with that exception.
            if (response.isSuccessful()) {
                emitter.onSuccess(registrationId);
                return;
            }

            emitter.onError(new Exception("Unexpected status: " + response.code()));
        } catch (IOException e) {
            emitter.onError(e);
        }
    }

    private void onRegistrationSuccess(final String registrationId) throws Exception {
        logger.info("success: registration id {}", registrationId);
        notifyTokenListeners(registrationId);
    }

    private static void logRegistrationError(Throwable throwable) throws Exception {
        logger.error("Error could not register token: {}", throwable.getMessage());
    }

    private String loadRegistrationId() {
        logger.debug("restoreRegistrationId");
        // Returns null when no id has been stored.
        return preferenceStore.restore("registration_id", (String) null);
    }

    private void storeRegistrationId(final String registrationId) {
        logger.debug("storeRegistrationId[registrationId={}]", registrationId);
        preferenceStore.store("registration_id", registrationId);
    }

    private void deleteRegistrationId() {
        logger.debug("deleteRegistrationId");
        preferenceStore.remove("registration_id");
    }

    /**
     * Dispatch the {@link PushMessage} to all registered push listeners. While no listener is
     * registered, the message is kept in {@link #pendingMessages} and delivered once a listener
     * registers.
     */
    private void dispatchPushMessage(final PushMessage message) {
        // The message is queued only when there are no listeners, and the loop below then runs
        // over an empty copy.
        if (listeners.isEmpty()) {
            pendingMessages.add(message);
        }

        // iterate over a copy so listeners may unregister themselves while being notified
        final Set<PushListener> tempListeners = new HashSet<>(listeners);
        for (final PushListener listener : tempListeners) {
            try {
                listener.onPushReceived(message);
            } catch (Exception e) {
                // A failing listener is logged and does not stop delivery to the others.
                logger.warn("Error in onPushReceived of {}: ", listener, e.getMessage());
            }
        }
    }

    private void notifyTokenListeners(final String registrationId) {
        // Copied for the same reason as in dispatchPushMessage, but unlike there, exceptions
        // thrown by a listener are not caught here.
        final Set<PushListener> tempListeners = new HashSet<>(listeners);
        for (final PushListener listener : tempListeners) {
            listener.onPushTokenChanged(registrationId);
        }
    }
}
