package com.raltalor.purple.android.app.purple.rating;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import com.raltalor.purple.android.app.lifecycle.AppLifecycleEvent;
import com.raltalor.purple.android.app.lifecycle.AppLifecycleService;
import com.raltalor.purple.android.app.config.AppConfig2;
import com.raltalor.purple.android.commons.persistence.PersistentDataService;
import com.raltalor.purple.android.commons.util.DeviceUtils;

import java.util.concurrent.TimeUnit;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Metadata(mv = {1, 1, 16}, d1 = "\0D\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0010\u000b\n\0\n\u0002\u0010\b\n\u0002\b\u0004\n\u0002\u0010\u0002\n\u0002\b\u0005\n\u0002\u0010\t\n\u0002\b\u0002\b\u0007\u0018\0 \u001b2\u00020\u0001:\u0001\u001bB\u001f\b\u0007\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\u0006\u0010\u0004\u001a\u00020\u0005\u0012\u0006\u0010\u0006\u001a\u00020\u0007\u00a2\u0006\u0002\u0010\bJ\b\u0010\u0013\u001a\u00020\u0014H\u0002J\b\u0010\u0015\u001a\u00020\rH\u0002J\b\u0010\u0016\u001a\u00020\u0014H\u0002J\b\u0010\u0017\u001a\u00020\rH\u0002J\u0006\u0010\u0018\u001a\u00020\rJ\f\u0010\u0019\u001a\u00020\u000f*\u00020\u001aH\u0002R\u0016\u0010\t\u001a\n \u000b*\u0004\u0018\u00010\n0\nX\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\f\u001a\u00020\rX\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\u000e\u001a\u00020\u000fX\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\u0010\u001a\u00020\u000fX\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\u0002\u001a\u00020\u0003X\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\u0011\u001a\u00020\u000fX\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\u0012\u001a\u00020\u000fX\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\u001c", d2 = {"Lcom/raltalor/purple/android/app/purple/rating/RatingManager;", "", "persistentDataService", "Lcom/raltalor/purple/android/commons/persistence/PersistentDataService;", "appConfigurationManager", "Lcom/raltalor/purple/android/app/purple/config/AppConfig2;", "appLifecycleService", "Lcom/raltalor/purple/android/app/lifecycle/AppLifecycleService;", "(Lcom/raltalor/purple/android/commons/persistence/PersistentDataService;Lcom/raltalor/purple/android/app/purple/config/AppConfig2;Lcom/raltalor/purple/android/app/lifecycle/AppLifecycleService;)V", "appVersion", "", "kotlin.jvm.PlatformType", "enabled", "", "initialDays", "", "initialSessions", "repeatingDays", "repeatingSessions", "checkVersion", "", "daysCriteria", "newSession", "sessionsCriteria", "shouldShowDialog", "daysPast", "", "Companion", "app-purple_release"})
public final class RatingManager {

    public static final Companion Companion = new Companion(null);

    private final PersistentDataService persistentDataService;

    private final boolean enabled;

    private final int initialDays;

    private final int repeatingDays;

    private final int initialSessions;
    private final int repeatingSessions;

    private final String appVersion;

    public RatingManager(PersistentDataService persistentDataService, AppConfig2 appConfigurationManager, AppLifecycleService appLifecycleService) {
        Intrinsics.checkParameterIsNotNull(persistentDataService, "persistentDataService");
        Intrinsics.checkParameterIsNotNull(appConfigurationManager, "appConfigurationManager");
        Intrinsics.checkParameterIsNotNull(appLifecycleService, "appLifecycleService");
        this.persistentDataService = persistentDataService;
        this.enabled = appConfigurationManager.isRatingEnabled() && !DeviceUtils.isAmazonDevice();
        this.initialDays = appConfigurationManager.getRatingInitialDays();
        this.repeatingDays = appConfigurationManager.getRatingRepeatingDays();
        this.initialSessions = appConfigurationManager.getRatingInitialSessions();
        this.repeatingSessions = appConfigurationManager.getRatingRepeatingSessions();
        this.appVersion = appConfigurationManager.getAppVersion();
        if (this.enabled) {
            checkVersion();
            // every lifecycle event let through by the filter counts as a new session
            appLifecycleService.getLifecycleEvents().subscribeOn(Schedulers.io()).filter((Predicate) LifecycleEventFilter.INSTANCE).subscribe((Consumer) new Consumer() {

                @Override
                public void accept(Object obj) {
                    onEvent((AppLifecycleEvent) obj);
                }

                public final void onEvent(AppLifecycleEvent event) {
                    handleLifecycleEvent(RatingManager.this);
                }
            });
        }
    }

    public static final void handleLifecycleEvent(RatingManager ratingManager) {
        ratingManager.newSession();
    }

    public final boolean shouldShowDialog() {

        if (this.enabled) {

            boolean sessionsReached = this.sessionsCriteria();
            boolean daysReached = this.daysCriteria();

            if (sessionsReached && daysReached) {

                PersistentDataService dataService = this.persistentDataService;
                dataService.store("RATING_PREF_LAST_SHOWN", System.currentTimeMillis());
                dataService.store("RATING_PREF_SESSIONS", 0);
                return true;
            }
        }
        return false;
    }

    private final void newSession() {

        PersistentDataService dataService = this.persistentDataService;
        int sessions = dataService.restore("RATING_PREF_SESSIONS", 0);
        dataService.store("RATING_PREF_SESSIONS", (sessions + 1));
    }

    /**
     * Resets the session and last shown counters when the app version has changed.
     */
    private final void checkVersion() {

        PersistentDataService dataService = this.persistentDataService;
        String appVersion = this.appVersion;

        if (!Intrinsics.areEqual((Object) dataService.restore("RATING_PREF_VERSION", (String) null), (Object) appVersion)) {
            dataService.remove("RATING_PREF_SESSIONS");
            dataService.remove("RATING_PREF_LAST_SHOWN");
            dataService.store("RATING_PREF_VERSION", appVersion);
            dataService.store("RATING_PREF_FIRST_START", System.currentTimeMillis());
        }
    }

    private final boolean daysCriteria() {

        PersistentDataService dataService = this.persistentDataService;

        long lastShown = dataService.restore("RATING_PREF_LAST_SHOWN", 0L);
        if (lastShown == 0L) {
            if (daysPast(dataService.restore("RATING_PREF_FIRST_START", System.currentTimeMillis())) > this.initialDays) {
                return true;
            }
        } else if (daysPast(lastShown) > this.repeatingDays) {
            return true;
        }
        return false;
    }

    /**
     * Number of started days since the given timestamp.
     */
    private final int daysPast(long timestamp) {
        return (int) Math.ceil((double) (System.currentTimeMillis() - timestamp) / TimeUnit.DAYS.toMillis(1L));
    }

    private final boolean sessionsCriteria() {

        PersistentDataService dataService = this.persistentDataService;
        long lastShown = dataService.restore("RATING_PREF_LAST_SHOWN", 0L);
        int sessions = dataService.restore("RATING_PREF_SESSIONS", 0);

        if (lastShown == 0L) {
            return sessions > initialSessions;
        }
        return sessions > repeatingSessions;
    }

    @Metadata(mv = {1, 1, 16}, d1 = "\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0004\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0006\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0007\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\0\u00a8\u0006\b", d2 = {"Lcom/raltalor/purple/android/app/purple/rating/RatingManager$Companion;", "", "()V", "PREF_FIRST_START", "", "PREF_LAST_SHOWN", "PREF_SESSIONS", "PREF_VERSION", "app-purple_release"})
    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
