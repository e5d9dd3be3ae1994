package com.raltalor.purple.android.app.tracking.adobeanalytics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.adobe.mobile.MobilePrivacyStatus;
import com.raltalor.purple.android.app.config.AppConfig2;
import com.raltalor.purple.android.app.config.ReleaseMode;
import com.raltalor.purple.android.app.tracking.BaseTrackingService;
import com.raltalor.purple.android.app.tracking.EventConfig;
import com.raltalor.purple.android.app.tracking.TrackingEvent;
import com.raltalor.purple.android.app.tracking.TrackingServiceContext;
import com.raltalor.purple.android.app.tracking.event.ParameterizedEvent;
import com.raltalor.purple.android.app.tracking.purchase.PurchaseEvent;
import com.raltalor.purple.android.app.tracking.view.ViewEvent;

import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.text.StringsKt;
import kotlin.jvm.functions.Function0;
import mu.KLogging;

@kotlin.Metadata(mv = {1, 1, 16}, d1 = "\0\u0094\u0001\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000b\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\u0002\b\u0005\n\u0002\u0010\u0002\n\u0002\b\u0003\n\u0002\u0010$\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u001e\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u000b\n\u0002\u0010\u0007\n\u0002\u0010\b\n\u0002\u0010\t\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0003\u0018\0 A2\u00020\u00012\u00020\u0002:\u0001AB\u000f\b\u0016\u0012\u0006\u0010\u0003\u001a\u00020\u0004\u00a2\u0006\u0002\u0010\u0005B\u0015\u0012\u0006\u0010\u0003\u001a\u00020\u0004\u0012\u0006\u0010\u0006\u001a\u00020\u0007\u00a2\u0006\u0002\u0010\bJ\b\u0010\u0013\u001a\u00020\u0014H\u0016J\b\u0010\u0015\u001a\u00020\u0014H\u0016J\b\u0010\u0016\u001a\u00020\u000eH\u0016J&\u0010\u0017\u001a\u0010\u0012\u0004\u0012\u00020\u000e\u0012\u0006\u0012\u0004\u0018\u00010\u00190\u00182\u0006\u0010\u001a\u001a\u00020\u001b2\u0006\u0010\u001c\u001a\u00020\u001dH\u0002J\b\u0010\u001e\u001a\u00020\u000eH\u0016J\u000e\u0010\u001f\u001a\b\u0012\u0004\u0012\u00020!0 H\u0016J\b\u0010\"\u001a\u00020\u000eH\u0016J\u001a\u0010#\u001a\u00020\u00142\u0006\u0010$\u001a\u00020%2\b\u0010&\u001a\u0004\u0018\u00010'H\u0016J\u0010\u0010(\u001a\u00020\u00142\u0006\u0010$\u001a\u00020%H\u0016J\u0010\u0010)\u001a\u00020\u00142\u0006\u0010$\u001a\u00020%H\u0016J\u0010\u0010*\u001a\u00020\u00142\u0006\u0010$\u001a\u00020%H\u0016J\u0018\u0010+\u001a\u00020\u00142\u0006\u0010$\u001a\u00020%2\u0006\u0010,\u001a\u00020'H\u0016J\u0010\u0010-\u001a\u00020\u00142\u0006\u0010$\u001a\u00020%H\u0016J\u0010\u0010.\u001a\u00020\u00142\u0006\u0010$\u001a\u00020%H\u0016J \u0010/\u001a\u00020\u00142\u0006\u00100\u001a\u00020\u000e2\u0006\u00101\u001a\u00020\u000e2\u0006\u00102\u001a\u00020\nH\u0016J \u0010/\u001a\u00020\u00142\u0006\u00100\u001a\u00020\u000e2\u0006\u00101\u001a\u00020\u000e2\u0006\u00102\u001a\u000203H\u0016J \u0010/\u001a\u00020\u00142\u0006\u00100\u001a\u00020\u000e2\u0006\u00101\u001a\u00020\u000e2\u0006\u00102\u001a\u000204H\u0016J \u0010/\u001a\u00020\u00142\u0006\u00100\u001a\u00020\u000e2\u0006\u00101\u001a\u00020\u000e2\u0006\u00102\u001a\u000205H\u0016J\"\u0010/\u001a\u00020\u00142\u0006\u00100\u001a\u00020\u000e2\u0006\u00101\u001a\u00020\u000e2\b\u00102\u001a\u0004\u0018\u00010\u000eH\u0016J\u0018\u00106\u001a\u00020\u00142\u0006\u00107\u001a\u0002082\u0006\u0010\u001c\u001a\u00020\u001dH\u0016J\u0018\u00109\u001a\u00020\u00142\u0006\u0010:\u001a\u00020;2\u0006\u0010<\u001a\u00020\u001dH\u0016J\u0018\u0010=\u001a\u00020\u00142\u0006\u0010>\u001a\u00020?2\u0006\u0010@\u001a\u00020\u001dH\u0016R\u000e\u0010\t\u001a\u00020\nX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0006\u001a\u00020\u0007X\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\u000b\u001a\u00020\fX\u0082\u0004\u00a2\u0006\u0002\n\0R\u001b\u0010\r\u001a\u00020\u000e8VX\u0096\u0084\u0002\u00a2\u0006\f\n\u0004\b\u0011\u0010\u0012\u001a\u0004\b\u000f\u0010\u0010\u00a8\u0006B", d2 = {"Lcom/raltalor/purple/android/app/tracking/adobeanalytics/AdobeAnalyticsTrackingService;", "Lcom/raltalor/purple/android/app/tracking/BaseTrackingService;", "Landroid/app/Application$ActivityLifecycleCallbacks;", "trackingServiceContext", "Lcom/raltalor/purple/android/app/tracking/TrackingServiceContext;", "(Lcom/raltalor/purple/android/app/tracking/TrackingServiceContext;)V", "adobeTracker", "Lcom/raltalor/purple/android/app/tracking/adobeanalytics/AdobeTracker;", "(Lcom/raltalor/purple/android/app/tracking/TrackingServiceContext;Lcom/raltalor/purple/android/app/tracking/adobeanalytics/AdobeTracker;)V", "adobeInitialized", "", "configurationManager", "Lcom/raltalor/purple/android/app/config/ConfigurationManager;", "vendorId", "", "getVendorId", "()Ljava/lang/String;", "vendorId$delegate", "Lkotlin/Lazy;", "disable", "", "enable", "getConfigKey", "getContextParameters", "", "", "event", "Lcom/raltalor/purple/android/app/tracking/Event;", "trackingConfig", "Lcom/raltalor/purple/android/app/tracking/EventConfig;", "getName", "getOpenSourceNotices", "", "Lde/psdev/licensesdialog/model/Notice;", "getVersionInfo", "onActivityCreated", "activity", "Landroid/app/Activity;", "savedInstanceState", "Landroid/os/Bundle;", "onActivityDestroyed", "onActivityPaused", "onActivityResumed", "onActivitySaveInstanceState", "outState", "onActivityStarted", "onActivityStopped", "setAttribute", "key", "name", "value", "", "", "", "trackAction", "trackingEvent", "Lcom/raltalor/purple/android/app/tracking/action/TrackActionEvent;", "trackPurchase", "purchaseEvent", "Lcom/raltalor/purple/android/app/tracking/purchase/TrackPurchaseEvent;", "purchaseConfig", "trackView", "viewEvent", "Lcom/raltalor/purple/android/app/tracking/view/TrackViewEvent;", "viewConfig", "Companion", "app-tracking-adobeanalytics_release"})
public final class AdobeAnalyticsTrackingService extends BaseTrackingService implements Application.ActivityLifecycleCallbacks {
    private final AdobeTracker adobeTracker;
    private boolean adobeInitialized;
    private final Lazy vendorId;
    private final AppConfig2 configurationManager;
    public static final Companion companion = new Companion();

    /**
     * Initializes Adobe Analytics and configures debug settings based on release config.
     */
    @Override
    public void enable() {
        if (!this.adobeInitialized) {
            companion.getLogger().debug(new InitMessageSupplier());
            boolean debug = this.configurationManager.getReleaseMode() == ReleaseMode.TEST;
            this.adobeTracker.setDebugLogging(debug);
            this.adobeTracker.initialize(this.getApplication());
            this.adobeInitialized = true;
        }
        this.adobeTracker.setPrivacyStatus(MobilePrivacyStatus.MOBILE_PRIVACY_STATUS_OPT_IN);
        this.getApplication().registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void disable() {
        this.adobeTracker.setPrivacyStatus(MobilePrivacyStatus.MOBILE_PRIVACY_STATUS_OPT_OUT);
        this.getApplication().unregisterActivityLifecycleCallbacks(this);
    }

    @Override
    public String getVersionInfo() {
        String version = this.getApplication().getString(R.string.tracking_adobeanalytics_version);
        Intrinsics.checkExpressionValueIsNotNull(version, "application.getString(R.…g_adobeanalytics_version)");
        String scmVersion = this.getApplication().getString(R.string.tracking_adobeanalytics_scm_version);
        Intrinsics.checkExpressionValueIsNotNull(scmVersion, "application.getString(R.…obeanalytics_scm_version)");
        return "" + version + " (" + scmVersion + ")";
    }

    @Override
    public Collection getOpenSourceNotices() {
        return CollectionsKt.emptyList();
    }

    /**
     * Resolves action templates, build tracking data, and initiate Adobe Analytics tracking.
     *
     * When the given action from template is empty, no tracking event
     * is created.
     *
     * @see AdobeTracker
     */
    @Override
    public void trackAction(ParameterizedEvent trackingEvent, EventConfig trackingConfig) {
        Intrinsics.checkParameterIsNotNull(trackingEvent, "trackingEvent");
        Intrinsics.checkParameterIsNotNull(trackingConfig, "trackingConfig");
        if (!this.isEnabled()) {
            return;
        }
        final String actionTemplate = (String)trackingConfig.getTemplates().get("action");
        Map params = trackingEvent.getOptionalParameters();
        Intrinsics.checkExpressionValueIsNotNull(params, "trackingEvent.optionalParameters");
        final String action = this.applyTemplate(actionTemplate, params);
        boolean isEmpty = action == null || StringsKt.isBlank((CharSequence)action);
        if (!isEmpty) {
            final Map contextParams = (Map)this.getContextParameters((TrackingEvent)trackingEvent, trackingConfig);
            this.adobeTracker.trackAction(action, contextParams);
        }
    }

    /**
     * Resolves name templates, builds tracking data, and initiates Adobe Analytics tracking.
     *
     * When the given name from template is empty, no tracking event
     * is created.
     *
     * @see AdobeTracker
     */
    @Override
    public void trackView(ViewEvent viewEvent, EventConfig viewConfig) {
        Intrinsics.checkParameterIsNotNull(viewEvent, "viewEvent");
        Intrinsics.checkParameterIsNotNull(viewConfig, "viewConfig");
        if (!this.isEnabled()) {
            return;
        }
        final String nameTemplate = (String)viewConfig.getTemplates().get("name");
        Map params = viewEvent.getOptionalParameters();
        Intrinsics.checkExpressionValueIsNotNull(params, "viewEvent.optionalParameters");
        final String name = this.applyTemplate(nameTemplate, params);
        boolean isEmpty = name == null || StringsKt.isBlank((CharSequence)name);
        if (!isEmpty) {
            final Map contextParams = (Map)this.getContextParameters((TrackingEvent)viewEvent, viewConfig);
            this.adobeTracker.trackState(name, contextParams);
        }
    }

    @Override
    public void trackPurchase(PurchaseEvent purchaseEvent, EventConfig purchaseConfig) {
        Intrinsics.checkParameterIsNotNull(purchaseEvent, "purchaseEvent");
        Intrinsics.checkParameterIsNotNull(purchaseConfig, "purchaseConfig");
        if (!this.isEnabled()) {
            return;
        }
        final String actionTemplate = (String)purchaseConfig.getTemplates().get("action");
        Map params = purchaseEvent.getOptionalParameters();
        Intrinsics.checkExpressionValueIsNotNull(params, "purchaseEvent.optionalParameters");
        final String action = this.applyTemplate(actionTemplate, params);
        boolean isEmpty = action == null || StringsKt.isBlank((CharSequence)action);
        if (!isEmpty) {
            final HashMap contextData;
            contextData = new HashMap();
            final String productName = purchaseEvent.getProductId();
            final Double price = purchaseEvent.getPrice();
            final String productParameter = "&&products";
            final String productFmt = "%s;%s;%d;%.2f";
            final Object[] productArgs = new Object[]{"", productName, 1, price};
            final String value = String.format(Locale.ENGLISH, productFmt, productArgs);
            Intrinsics.checkExpressionValueIsNotNull(value, "java.lang.String.format(locale, format, *args)");
            contextData.put(productParameter, (Object)value);
            contextData.putAll((Map)this.getContextParameters((TrackingEvent)purchaseEvent, purchaseConfig));
            this.adobeTracker.trackAction(action, (Map<String, Object>)contextData);
        }
    }

    @Override
    public void setAttribute(String key, String name, String value) {
        Intrinsics.checkParameterIsNotNull(key, "key");
        Intrinsics.checkParameterIsNotNull(name, "name");
    }

    @Override
    public void setAttribute(String key, String name, boolean value) {
        Intrinsics.checkParameterIsNotNull(key, "key");
        Intrinsics.checkParameterIsNotNull(name, "name");
    }

    /**
     * Resumes tracking lifecycle data.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        this.adobeTracker.collectLifecycleData(activity);
    }

    /**
     * Pauses tracking lifecycle data.
     */
    @Override
    public void onActivityPaused(Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        this.adobeTracker.pauseCollectingLifecycleData();
    }

    /**
     * Transforms the `parameters` data from event configuration to a `Map`.
     *
     * Replaces the template variables with corresponding values, using the
     * `event` data.
     *
     * @see BaseTrackingService#applyTemplate
     */
    private final Map getContextParameters(TrackingEvent event, EventConfig trackingConfig) {
        Map<String, String> parameters = trackingConfig.getParameters();
        Map contextParameters = new HashMap(parameters.size());
        Intrinsics.checkExpressionValueIsNotNull(parameters, "parameters");
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            String key = entry.getKey();
            String template = entry.getValue();
            Intrinsics.checkExpressionValueIsNotNull(key, "key");
            Map params = event.getOptionalParameters();
            Intrinsics.checkExpressionValueIsNotNull(params, "event.optionalParameters");
            contextParameters.put(key, this.applyTemplate(template, params));
        }
        return contextParameters;
    }

    @Override
    public String getName() {
        return "Tracking (Adobe Analytics)";
    }

    @Override
    public String getConfigKey() {
        return "adobeanalytics";
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        Intrinsics.checkParameterIsNotNull(outState, "outState");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
    }

    @Override
    public String getVendorId() {
        Lazy lazy = this.vendorId;
        return (String)lazy.getValue();
    }

    public AdobeAnalyticsTrackingService(TrackingServiceContext trackingServiceContext, AdobeTracker adobeTracker) {
        super(trackingServiceContext);
        Intrinsics.checkParameterIsNotNull(trackingServiceContext, "trackingServiceContext");
        Intrinsics.checkParameterIsNotNull(adobeTracker, "adobeTracker");
        this.adobeTracker = adobeTracker;
        this.configurationManager = trackingServiceContext.getConfigurationManager();
        this.vendorId = LazyKt.lazy((Function0)new VendorIdSupplier(trackingServiceContext));
    }

    public AdobeAnalyticsTrackingService(TrackingServiceContext trackingServiceContext) {
        this(trackingServiceContext, new DefaultAdobeTracker());
    }

    @kotlin.Metadata(mv = {1, 1, 16}, d1 = "\0\b\n\0\n\u0002\u0010\u000e\n\0\u0010\0\u001a\u00020\u0001H\n\u00a2\u0006\u0002\b\u0002", d2 = {"<anonymous>", "", "invoke"})
    final class InitMessageSupplier extends Lambda implements Function0 {

        InitMessageSupplier() {
            super(0);
        }

        @Override
        public Object invoke() {
            return "Initialize Adobe Analytics, version: " + AdobeAnalyticsTrackingService.this.adobeTracker.getVersion();
        }
    }

    @kotlin.Metadata(mv = {1, 1, 16}, d1 = "\0\u0014\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0003\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0006\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0007", d2 = {"Lcom/raltalor/purple/android/app/tracking/adobeanalytics/AdobeAnalyticsTrackingService$Companion;", "Lmu/KLogging;", "()V", "CONTEXT_DATA_PRODUCTS", "", "TRACKING_SERVICE_KEY", "TRACKING_SERVICE_NAME", "app-tracking-adobeanalytics_release"})
    public static final class Companion extends KLogging {
        private Companion() {
        }
    }
}
