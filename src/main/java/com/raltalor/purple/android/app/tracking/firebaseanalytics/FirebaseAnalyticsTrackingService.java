/*
 * Forwards the app's tracking calls to Firebase Analytics: parameterized actions become logged
 * events, views set the current screen on the last resumed activity, and attributes become user
 * properties. Event names, parameter keys and property keys go through removeInvalidCharacters and
 * then truncate, and values go through truncate, using the length caps declared below. The
 * FirebaseAnalytics instance and the vendor id are resolved lazily on first use. enable turns
 * collection on and registers the lifecycle callbacks that keep currentActivity current; disable
 * turns collection off, unregisters them and clears the activity.
 */
package com.raltalor.purple.android.app.tracking.firebaseanalytics;

import static com.raltalor.purple.android.app.tracking.firebaseanalytics.FirebaseAnalyticsUtils.removeInvalidCharacters;
import static com.raltalor.purple.android.app.tracking.firebaseanalytics.FirebaseAnalyticsUtils.truncate;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.raltalor.purple.android.app.tracking.BaseTrackingService;
import com.raltalor.purple.android.app.tracking.EventConfig;
import com.raltalor.purple.android.app.tracking.TrackingServiceContext;
import com.raltalor.purple.android.app.tracking.event.ParameterizedEvent;
import com.raltalor.purple.android.app.tracking.purchase.PurchaseEvent;
import com.raltalor.purple.android.app.tracking.view.ViewEvent;

import de.psdev.licensesdialog.model.Notice;

import java.util.Collection;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;
import mu.KLogging;

/**
 * Tracking service implementation for Firebase Analytics.
 */
public final class FirebaseAnalyticsTrackingService extends BaseTrackingService implements Application.ActivityLifecycleCallbacks {

    /**
     * Caps passed to truncate for, in order, event names, event parameter keys and event parameter
     * values in trackAction.
     */
    public static final int MAX_EVENT_NAME_LENGTH = 50;
    public static final int MAX_EVENT_PARAM_KEY_LENGTH = 40;
    public static final int MAX_EVENT_PARAM_VALUE_LENGTH = 100;

    /**
     * Caps for user property keys and values, applied by every setAttribute overload.
     */
    public static final int MAX_USER_PROPERTY_KEY_LENGTH = 24;
    public static final int MAX_USER_PROPERTY_VALUE_LENGTH = 36;

    /**
     * Cap applied to the resolved screen name in trackView.
     */
    public static final int MAX_SCREEN_NAME_LENGTH = 36;

    /**
     * Activity last reported by onActivityResumed, needed because setCurrentScreen takes an
     * activity. It stays null until the first resume after enable, so trackView calls before that
     * set no screen.
     */
    private Activity currentActivity;

    /**
     * Raw Lazy holding the FirebaseAnalytics instance, so every read goes through
     * getFirebaseAnalytics with a cast.
     */
    private final Lazy firebaseAnalyticsDelegate;

    /**
     * Creates a new FirebaseAnalyticsTrackingService instance
     *
     * @param trackingServiceContext a {@link TrackingServiceContext} instance which gives access to the application
     */
    public FirebaseAnalyticsTrackingService(final TrackingServiceContext trackingServiceContext) {
        super(trackingServiceContext);
        // Deferring getInstance means constructing the service does not touch Firebase until a
        // method first needs the instance.
        firebaseAnalyticsDelegate = LazyKt.lazy(new Function0<FirebaseAnalytics>() {

            @Override
            public FirebaseAnalytics invoke() {
                return FirebaseAnalytics.getInstance((Context) trackingServiceContext.getApplication());
            }
        });
    }

    /**
     * The string resource is only looked up on the first getVendorId call, then cached for later
     * calls.
     */
    private final Lazy vendorIdDelegate = LazyKt.lazy(new Function0<String>() {

        @Override
        public String invoke() {
            return getApplication().getString(R.string.cmp_vendor_id_google_firebase);
        }
    });

    @Override
    public String getVersionInfo() {
        // Joins two string resources as the version followed by the SCM version in parentheses.
        return getApplication().getString(R.string.tracking_firebase_analytics_version) + " (" + getApplication().getString(R.string.tracking_firebase_analytics_scm_version) + ")";
    }

    @Override
    public Collection<Notice> getOpenSourceNotices() {
        // No notices are reported for this service.
        return CollectionsKt.emptyList();
    }

    @Override
    public String getConfigKey() {
        return TRACKING_SERVICE_KEY;
    }

    @Override
    public String getName() {
        return TRACKING_SERVICE_NAME;
    }

    @Override
    public String getVendorId() {
        return (String) vendorIdDelegate.getValue();
    }

    @Override
    public void enable() {
        // Registering here is what starts filling currentActivity, so trackView can only set
        // screens after enable and the next activity resume.
        getFirebaseAnalytics().setAnalyticsCollectionEnabled(true);
        getTrackingServiceContext().getApplication().registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void disable() {
        getFirebaseAnalytics().setAnalyticsCollectionEnabled(false);
        getTrackingServiceContext().getApplication().unregisterActivityLifecycleCallbacks(this);
        // Clearing prevents a later enable from reusing an activity reference from before the
        // disable.
        currentActivity = null;
    }

    @Override
    public void trackPurchase(PurchaseEvent purchaseEvent, EventConfig purchaseConfig) {
        // purchases are not tracked
    }

    @Override
    public void trackAction(final ParameterizedEvent trackingEvent, EventConfig trackingConfig) {
        // Every tracking path returns early while the service is disabled, before logging or
        // building anything.
        if (!isEnabled()) {
            return;
        }
        // The message is built inside a function, so the string concatenation only runs when the
        // logger actually emits debug output.
        Companion.getLogger().debug(new Function0<Object>() {

            @Override
            public String invoke() {
                return "trackAction[trackingEvent=" + String.valueOf(trackingEvent) + ", trackingConfig=" + String.valueOf(trackingConfig);
            }
        });
        // The "action" template is resolved against the event's optional parameters to produce the
        // Firebase event name.
        String actionName = (String) trackingConfig.getTemplates().get("action");
        String eventName = applyTemplate(actionName, trackingEvent.getOptionalParameters());
        // A null or whitespace-only name skips the whole event, so no parameters are built or
        // sent.
        if (eventName != null && !StringsKt.isBlank(eventName)) {
            Bundle bundle = new Bundle();
            // For each configured parameter, the value template is resolved and capped at 100
            // characters, and the key is cleaned and then capped at 40. Because putString replaces
            // existing keys, two configured keys that reduce to the same cleaned, truncated string
            // leave only the later entry in the bundle.
            for (Map.Entry<String, String> entry : trackingConfig.getParameters().entrySet()) {
                String firebaseAnalyticsParameterValue = applyTemplate(entry.getValue(), trackingEvent.getOptionalParameters());
                String firebaseAnalyticsParameterKey = entry.getKey();
                firebaseAnalyticsParameterValue = truncate(firebaseAnalyticsParameterValue, MAX_EVENT_PARAM_VALUE_LENGTH);
                firebaseAnalyticsParameterKey = removeInvalidCharacters(firebaseAnalyticsParameterKey);
                firebaseAnalyticsParameterKey = truncate(firebaseAnalyticsParameterKey, MAX_EVENT_PARAM_KEY_LENGTH);
                bundle.putString(firebaseAnalyticsParameterKey, firebaseAnalyticsParameterValue);
            }
            // Cleaning runs before truncation, so the 50-character cap counts only characters that
            // survive cleaning.
            eventName = removeInvalidCharacters(eventName);
            eventName = truncate(eventName, MAX_EVENT_NAME_LENGTH);
            getFirebaseAnalytics().logEvent(eventName, bundle);
        }
    }

    @Override
    public void trackView(final ViewEvent viewEvent, EventConfig viewConfig) {
        if (!isEnabled()) {
            return;
        }
        Companion.getLogger().debug(new Function0<Object>() {

            @Override
            public String invoke() {
                return "trackView[viewEvent=" + String.valueOf(viewEvent) + ", viewConfig=" + String.valueOf(viewConfig);
            }
        });
        // Reading the field into a local keeps the null check and the setCurrentScreen call on the
        // same reference even if a lifecycle callback changes the field in between.
        Activity currentActivity = this.currentActivity;
        if (currentActivity != null) {
            // A missing or empty "name" template means no screen is set for this view.
            String name = (String) viewConfig.getTemplates().get("name");
            if (!TextUtils.isEmpty(name)) {
                String screenName = applyTemplate(name, viewEvent.getOptionalParameters());
                screenName = truncate(screenName, MAX_SCREEN_NAME_LENGTH);
                // Passing null as the third argument supplies no screen class override.
                getFirebaseAnalytics().setCurrentScreen(currentActivity, screenName, null);
            }
        }
    }

    @Override
    public void setAttribute(String attributeKey, String attributeName, String attributeValue) {
        if (!isEnabled()) {
            return;
        }
        // The user property key is built from attributeName, cleaned and then cut to 24
        // characters.
        String firebaseAnalyticsAttributeKey = attributeName;
        firebaseAnalyticsAttributeKey = removeInvalidCharacters(firebaseAnalyticsAttributeKey);
        firebaseAnalyticsAttributeKey = truncate(firebaseAnalyticsAttributeKey, MAX_USER_PROPERTY_KEY_LENGTH);
        // A null value is passed through unchanged, and Firebase treats a null user property value
        // as clearing that property.
        if (attributeValue != null) {
            attributeValue = truncate(attributeValue, MAX_USER_PROPERTY_VALUE_LENGTH);
        }
        getFirebaseAnalytics().setUserProperty(firebaseAnalyticsAttributeKey, attributeValue);
    }

    /**
     * The int is stringified, so 42 becomes "42"; an int never needs more than 11 characters, so
     * the 36-character cap never shortens it.
     */
    public void setAttribute(String attributeKey, String attributeName, int attributeValue) {
        if (!isEnabled()) {
            return;
        }
        String firebaseAnalyticsAttributeKey = attributeName;
        firebaseAnalyticsAttributeKey = removeInvalidCharacters(firebaseAnalyticsAttributeKey);
        firebaseAnalyticsAttributeKey = truncate(firebaseAnalyticsAttributeKey, MAX_USER_PROPERTY_KEY_LENGTH);
        String attributeValueString = String.valueOf(attributeValue);
        attributeValueString = truncate(attributeValueString, MAX_USER_PROPERTY_VALUE_LENGTH);
        getFirebaseAnalytics().setUserProperty(firebaseAnalyticsAttributeKey, attributeValueString);
    }

    /**
     * The float is stringified with String.valueOf, so 1.5f becomes "1.5" before the 36-character
     * cap is applied.
     */
    public void setAttribute(String attributeKey, String attributeName, float attributeValue) {
        if (!isEnabled()) {
            return;
        }
        String firebaseAnalyticsAttributeKey = attributeName;
        firebaseAnalyticsAttributeKey = removeInvalidCharacters(firebaseAnalyticsAttributeKey);
        firebaseAnalyticsAttributeKey = truncate(firebaseAnalyticsAttributeKey, MAX_USER_PROPERTY_KEY_LENGTH);
        String attributeValueString = String.valueOf(attributeValue);
        attributeValueString = truncate(attributeValueString, MAX_USER_PROPERTY_VALUE_LENGTH);
        getFirebaseAnalytics().setUserProperty(firebaseAnalyticsAttributeKey, attributeValueString);
    }

    /**
     * The longest long string, "-9223372036854775808", has 20 characters, so the 36-character cap
     * never shortens a long value.
     */
    public void setAttribute(String attributeKey, String attributeName, long attributeValue) {
        if (!isEnabled()) {
            return;
        }
        String firebaseAnalyticsAttributeKey = attributeName;
        firebaseAnalyticsAttributeKey = removeInvalidCharacters(firebaseAnalyticsAttributeKey);
        firebaseAnalyticsAttributeKey = truncate(firebaseAnalyticsAttributeKey, MAX_USER_PROPERTY_KEY_LENGTH);
        String attributeValueString = String.valueOf(attributeValue);
        attributeValueString = truncate(attributeValueString, MAX_USER_PROPERTY_VALUE_LENGTH);
        getFirebaseAnalytics().setUserProperty(firebaseAnalyticsAttributeKey, attributeValueString);
    }

    /**
     * The value is sent as the string "true" or "false".
     */
    @Override
    public void setAttribute(String attributeKey, String attributeName, boolean attributeValue) {
        if (!isEnabled()) {
            return;
        }
        String firebaseAnalyticsAttributeKey = attributeName;
        firebaseAnalyticsAttributeKey = removeInvalidCharacters(firebaseAnalyticsAttributeKey);
        firebaseAnalyticsAttributeKey = truncate(firebaseAnalyticsAttributeKey, MAX_USER_PROPERTY_KEY_LENGTH);
        String attributeValueString = String.valueOf(attributeValue);
        attributeValueString = truncate(attributeValueString, MAX_USER_PROPERTY_VALUE_LENGTH);
        getFirebaseAnalytics().setUserProperty(firebaseAnalyticsAttributeKey, attributeValueString);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // not interested
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // not interested
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Each resume replaces the reference, so the field follows the activity most recently
        // brought to the foreground.
        this.currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // not interested
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // not interested
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        // not interested
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The field is only cleared when the destroyed activity is the one being tracked, so
        // destroying some other activity leaves the resumed one in place.
        if (this.currentActivity == activity) {
            this.currentActivity = null;
        }
    }

    private FirebaseAnalytics getFirebaseAnalytics() {
        // The first call here triggers FirebaseAnalytics.getInstance with the application, and
        // later calls return the same instance.
        return (FirebaseAnalytics) firebaseAnalyticsDelegate.getValue();
    }

    /**
     * Returned by getConfigKey and getName respectively.
     */
    private static final String TRACKING_SERVICE_KEY = "firebase_analytics";
    private static final String TRACKING_SERVICE_NAME = "Tracking (Firebase Analytics)";

    /**
     * Shared logger used for the debug traces in trackAction and trackView.
     */
    public static final CompanionLogger Companion = new CompanionLogger();

    /**
     * Logger holder for this tracking service.
     */
    public static final class CompanionLogger extends KLogging {

        /**
         * The private constructor makes the static Companion field the only instance.
         */
        private CompanionLogger() {
        }
    }
}
