/*
 * Keeps one DisplayInfo per activity. forActivity creates it on demand and holds it in a static
 * map. Each instance owns that activity's image, typeface and stylesheet caches, its engines keyed
 * by config id, and an ExecutorManager. At construction it registers itself for application
 * lifecycle callbacks. When its own activity is destroyed, it unregisters and tears itself down
 * through destroy, which clears the caches, shuts the executors down and drops the map entry.
 * After destroy, the typeface and image cache getters throw IllegalStateException. The device
 * texture limit is read once in a static block, and getMaxTextureSize caps it at 4096.
 */
package com.raltalor.purple.storytellingengine.android;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;

import com.bluejamesbond.text.DocumentView;
import com.raltalor.purple.storytellingengine.android.cache.ImageMemoryCache;
import com.raltalor.purple.storytellingengine.android.cache.TypefaceCache;

import cz.vutbr.web.css.StyleSheet;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds the engines and shared caches of an activity.
 */
public final class DisplayInfo implements Application.ActivityLifecycleCallbacks {

    /**
     * Maximum texture size which has been obtained from the {@link DocumentView}
     */
    private static int maxTextureSize = 1024;

    static {
        // Under Robolectric the fingerprint equals "robolectric", so DocumentView is not queried
        // and the limit stays at its initial 1024.
        if (!"robolectric".equals(Build.FINGERPRINT)) {
            maxTextureSize = DocumentView.getMaxTextureSize();
        }
    }

    /**
     * Keyed by activity, at most one instance per key; forActivity does its check-then-put while
     * synchronized on this map, so two threads cannot both create an instance for one activity.
     */
    private static final Map<Context, DisplayInfo> instances = new WeakHashMap<>();

    /**
     * Flag to indicate that this instance has already been destroyed
     */
    private final AtomicBoolean destroyed = new AtomicBoolean();

    /**
     * Activity context of this instance
     */
    private final Context context;

    private final ImageMemoryCache imageMemoryCache;

    private final TypefaceCache<Typeface> typefaceCache;

    private final TypefaceCache<StorytellingEngine> engineCache;

    private final TypefaceCache<StyleSheet> styleSheetCache;

    private final ExecutorManager executorManager;

    /**
     * Constructs a new {@link DisplayInfo} object.
     */
    private DisplayInfo(Activity activity) {
        context = activity;
        // Registration lets onActivityDestroyed reach this instance. The callback fires for every
        // activity of the application, so that method filters by identity.
        activity.getApplication().registerActivityLifecycleCallbacks(this);
        imageMemoryCache = new ImageMemoryCache(calculateMemoryCacheSize());
        typefaceCache = new TypefaceCache<>();
        engineCache = new TypefaceCache<>();
        styleSheetCache = new TypefaceCache<>();
        executorManager = new ExecutorManager();
    }

    public static DisplayInfo forActivity(Activity activity) {
        synchronized (instances) {
            if (!instances.containsKey(activity)) {
                instances.put(activity, new DisplayInfo(activity));
            }
            return instances.get(activity);
        }
    }

    public synchronized StorytellingEngine getOrCreateEngine(StorytellingConfig config) {
        String engineId = config.getId();
        // The first config for an id wins. A later call with the same id but different settings
        // returns the existing engine unchanged and ignores the new config.
        if (!engineCache.contains(engineId)) {
            StorytellingEngine engine = new StorytellingEngineImpl(this, config);
            engineCache.put(engineId, engine);
        }
        return engineCache.get(engineId);
    }

    public StorytellingEngine getEngine(String id) {
        return engineCache.get(id);
    }

    public Context getContext() {
        return context;
    }

    public ExecutorManager getExecutorManager() {
        return executorManager;
    }

    public void destroy() {
        // A second call throws here. compareAndSet then keeps the cleanup to a single run if two
        // threads pass the check at the same time.
        checkNotDestroyed();

        if (destroyed.compareAndSet(false, true)) {
            imageMemoryCache.clear();
            typefaceCache.clear();
            engineCache.clear();
            executorManager.shutdown();
        }
        instances.remove(context);
    }

    /**
     * Returns the maximum texture-size which can be used on the device.
     */
    public static int getMaxTextureSize() {
        int max = 4096;
        // Example: a device limit of 8192 gives 4096, while the Robolectric default of 1024 gives
        // 1024.
        return Math.min(DisplayInfo.maxTextureSize, max);
    }

    private void checkNotDestroyed() {
        if (destroyed.get()) {
            throw new IllegalStateException("Engine has already been destroyed.");
        }
    }

    /**
     * Calculates the image cache size.
     * <p>
     * We use an eighth of {@link ActivityManager#getLargeMemoryClass()} as our basis and check if the value is
     * lower than 16MB. If not we return 16MB.
     */
    private int calculateMemoryCacheSize() {
        int memClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .getLargeMemoryClass();
        // The result is in bytes. Example: a large memory class of 256 MB gives 32 MB, which is
        // capped to 16 MB; a class of 64 MB gives 8 MB.
        return Math.min(1024 * 1024 * memClass / 8, 1024 * 1024 * 16);
    }

    TypefaceCache<Typeface> getTypefaceCache() {
        checkNotDestroyed();
        return typefaceCache;
    }

    ImageMemoryCache getImageMemoryCache() {
        checkNotDestroyed();
        return imageMemoryCache;
    }

    TypefaceCache<StyleSheet> getStyleSheetCache() {
        // Unlike the typeface and image cache getters, this getter does not check whether the
        // instance has been destroyed.
        return styleSheetCache;
    }

    void removeEngine(String id) {
        engineCache.remove(id);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (context == activity) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            // Skips destroy when it was already called directly, since checkNotDestroyed would
            // otherwise throw from inside destroy.
            if (!destroyed.get()) {
                destroy();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }
}
