/*
 * Keeps a folder of resource files, fonts among them, in step with a last-modified stamp from the
 * app config, and serves font files and typefaces. update() defers to checkForUpdate, which lets
 * one run at a time through the AtomicBoolean. It compares the config stamp with the stored stamp
 * and with the shipped stamp, then extracts the default or shipped asset archive, downloads one,
 * or reports a result at once. All three archive paths share ResourcesExtractor, whose listener
 * feeds an Rx emitter; on success the stored stamp is updated and the registered FontListeners are
 * notified. getFontFile reads the extracted folder by locale, while getTypeface loads bundled
 * fonts from assets and remembers both hits and misses.
 */
package com.raltalor.purple.android.app.purple.status;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.google.common.base.Optional;
import com.google.common.io.Files;
import com.raltalor.purple.android.app.CrashReporter;
import com.raltalor.purple.android.app.FontManager;
import com.raltalor.purple.android.app.KeyedRegistry;
import com.raltalor.purple.android.app.config.AppConfig;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.purple.config.AppConfigProvider;
import com.raltalor.purple.android.commons.async.CallableAsyncTask;
import com.raltalor.purple.android.commons.connectivity.ConnectivityService;
import com.raltalor.purple.android.commons.network.RequestParamsBuilder;
import com.raltalor.purple.android.commons.persistence.PersistentDataService;

import io.reactivex.Emitter;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResourceManager implements FontManager {

    private static final Logger logger = LoggerFactory.getLogger(ResourceManager.class);

    /**
     * Key in keyValueStore for the stamp of the resources last extracted; restore falls back to -1
     * when nothing is stored.
     */
    private static final String DYNAMIC_RESOURCES_LAST_MODIFIED = "DYNAMIC_RESOURCES_LAST_MODIFIED";
    /**
     * Asset folder used by getTypeface, separate from the extracted resources folder.
     */
    private static final String FONTS_DIR = "fonts";
    private static final String RESOURCES_DIR = "resources";
    /**
     * Fallback subfolder, tried only after every locale folder has missed.
     */
    private static final String RESOURCES_LOCALE_DEFAULT = "default";
    /**
     * Every extractor writes the archive under this name in the files dir, and the file stays
     * there after unzipping.
     */
    private static final String RESOURCES_ZIP = "resources.zip";

    private final Context context;
    private final RequestParamsBuilder serverUrlBuilder;
    private final Resources resources;
    private final PersistentDataService keyValueStore;
    private final AppConfigProvider appConfigStore;
    private final ConnectivityService connectivityChecker;
    private final KeyedRegistry<Typeface> typefaceCache;
    private final AssetManager assets;
    /**
     * Set by the run that wins compareAndSet in checkForUpdate and cleared when the chosen
     * observable ends, so overlapping update calls get an empty observable.
     */
    private final AtomicBoolean updating = new AtomicBoolean();
    /**
     * Copy-on-write set, so listeners can be added from any thread while a notify loop runs.
     */
    private final Set<FontListener> listeners;
    /**
     * Names for which both .ttf and .otf failed to load; getTypeface does not try them again for
     * the lifetime of this object.
     */
    private final Set<String> missingFonts = new HashSet<>();

    public ResourceManager(Application application,
                           PersistentDataService keyValueStore,
                           AppConfigProvider appConfigStore,
                           RequestParamsBuilder serverUrlBuilder,
                           ConnectivityService connectivityChecker) {
        context = application;
        this.keyValueStore = keyValueStore;
        this.appConfigStore = appConfigStore;
        this.serverUrlBuilder = serverUrlBuilder;
        this.connectivityChecker = connectivityChecker;
        this.resources = application.getResources();
        this.listeners = new CopyOnWriteArraySet<>();
        this.typefaceCache = new KeyedRegistry<>();
        this.assets = application.getAssets();
    }

    /**
     * Deferred, so the check and any extraction or download run only when the result is
     * subscribed, and again on each new subscription.
     */
    @SuppressWarnings("UnusedReturnValue")
    @NonNull
    public Observable<UpdateResult> update(final boolean fontsUpdate) {
        return Observable.defer(() -> checkForUpdate(fontsUpdate));
    }

    @NonNull
    private ObservableSource checkForUpdate(final boolean fontsUpdate) {
        logger.debug("update -> start");
        // Each branch below that returns clears this flag again in doFinally or doOnTerminate.
        if (updating.compareAndSet(false, true)) {
            // -1 means nothing extracted yet, so any config stamp other than -1 counts as changed.
            final long lastModified = keyValueStore.restore(DYNAMIC_RESOURCES_LAST_MODIFIED, -1L);
            // Stamp of the archive bundled in assets, read from a string resource.
            final long baseModified = getLastModified();
            final boolean hasAssetsBase = hasShippedResources();
            if (connectivityChecker.isConnected()) {
                final AppConfig appConfig = appConfigStore.getSettings();
                if (appConfig != null) {
                    final long modified = appConfig.getResourcesLastModified();
                    // The check for 0 runs before the stamp comparison, so while the config says 0
                    // every update extracts the default archive again, whatever is stored.
                    if (modified == 0) {
                        logger.debug("update -> online, resources deleted");
                        // Listeners are told inside onDefaultExtracted, so this step only clears
                        // the flag.
                        return extractDefaultObservable()
                                .doFinally(() -> {
                                    logger.debug("update -> finished update");
                                    updating.set(false);
                                });
                    } else if (modified == lastModified) {
                        logger.debug("update -> online, up-to-date");
                        // Nothing is extracted; the listeners get the caller's fontsUpdate flag,
                        // whereas the extraction paths always pass true.
                        return Observable.just(UpdateResult.success())
                                .doOnTerminate(() -> {
                                    logger.debug("update -> finished update");
                                    updating.set(false);
                                    notifySuccess(fontsUpdate);
                                });
                    } else {
                        logger.debug("update -> online, outdated, online: {} last: {}", modified, lastModified);
                        // The shipped archive is used only when it exists in assets and its stamp
                        // equals the config stamp exactly; an older or newer shipped stamp leads
                        // to a download.
                        if (hasAssetsBase && modified == baseModified) {
                            logger.debug("update -> online, outdated, using shipped resources ({})", baseModified);
                            return extractShippedObservable()
                                .doFinally(() -> {
                                    logger.debug("update -> finished update");
                                    updating.set(false);
                                });
                        } else {
                            logger.debug("update -> online, outdated, using online resources");
                            return downloadLatest()
                                .doFinally(() -> {
                                    logger.debug("update -> finished update");
                                    updating.set(false);
                                });
                        }
                    }
                } else {
                    logger.debug("update -> online, error no app config");
                    final Exception error = new Exception("No app config");
                    // The failure is emitted as an item, not as onError, so subscribers get it as
                    // data while the listeners get onError.
                    return Observable.just(UpdateResult.failure(error))
                            .doOnTerminate(() -> {
                                logger.debug("update -> finished");
                                updating.set(false);
                                notifyError(error);
                            });
                }
            } else {
                // Offline mirrors the online branch, except that a needed download becomes a
                // failure.
                final AppConfig appConfig = appConfigStore.getSettings();
                if (appConfig != null) {
                    final long modified = appConfig.getResourcesLastModified();
                    if (modified == 0) {
                        logger.debug("update -> offline, resources deleted");
                        return extractDefaultObservable()
                                .doFinally(() -> {
                                    logger.debug("update -> finished update");
                                    updating.set(false);
                                });
                    } else if (modified == lastModified) {
                        logger.debug("update -> offline, up-to-date");
                        return Observable.just(UpdateResult.success())
                                .doOnTerminate(() -> {
                                    logger.debug("update -> finished");
                                    updating.set(false);
                                    notifySuccess(fontsUpdate);
                                });
                    } else {
                        logger.debug("update -> offline, outdated, online: {} last: {}", modified, lastModified);
                        if (hasAssetsBase && modified == baseModified) {
                            logger.debug("update -> offline, outdated, using shipped resources ({})", baseModified);
                            return extractShippedObservable()
                                .doFinally(() -> {
                                    logger.debug("update -> finished update");
                                    updating.set(false);
                                });
                        } else {
                            logger.debug("update -> offline, outdated, using online resources");
                            final Exception error = new Exception("Need to download resources but we are offline");
                            return Observable.just(UpdateResult.failure(error))
                                .doOnTerminate(() -> {
                                    logger.debug("update -> finished");
                                    updating.set(false);
                                    notifyError(error);
                                });
                        }
                    }
                } else {
                    logger.debug("update -> offline, error no app config");
                    final Exception error = new Exception("No app config");
                    return Observable.just(UpdateResult.failure(error))
                            .doOnTerminate(() -> {
                                logger.debug("update -> finished");
                                updating.set(false);
                                notifyError(error);
                            });
                }
            }
        } else {
            logger.debug("update -> already updating");
        }
        // Also reached when another update is running; the empty observable completes without
        // emitting anything.
        return Observable.empty();
    }

    @Override
    public File getFontFile(final String fontName) {
        if (fontName == null) {
            return null;
        }
        final File resourcesDir = getResourcesDir();
        // listFiles gives null when the folder is missing or cannot be listed; the wildcard step
        // is then skipped, but the exact paths are still tried.
        final File[] dirs = resourcesDir.listFiles(File::isDirectory);
        if (dirs != null) {
            // Sorting makes the wildcard match deterministic: with de_AT and de_CH both present,
            // de_AT wins.
            Arrays.sort(dirs);
        }
        final androidx.core.os.LocaleListCompat locales = androidx.core.os.LocaleListCompat.getDefault();
        for (int i = 0, size = locales.size(); i < size; i++) {
            final Locale locale = locales.get(i);

            // resources/<locale>/fontName, e.g. "de_DE"
            final String localeString = locale.toString();
            final File localeDir = new File(resourcesDir, localeString);
            final File localeFile = new File(localeDir, fontName);
            if (localeFile.exists()) {
                return localeFile;
            }

            // resources/<language>/fontName, e.g. "de"
            final String language = locale.getLanguage();
            final File languageDir = new File(resourcesDir, language);
            final File languageFile = new File(languageDir, fontName);
            if (languageFile.exists()) {
                return languageFile;
            }

            // resources/<language>_*/fontName, e.g. "de_*"
            if ((dirs != null)) {
                // For language "de" the pattern is "^de_.+", which matches "de_CH" but not "de"
                // itself.
                final Pattern dirPattern = Pattern.compile(String.format(Locale.ENGLISH, "^%s_.+", language));
                for (final File dir : dirs) {
                    final String dirName = dir.getName();
                    final File file = new File(dir, fontName);
                    if (dirPattern.matcher(dirName).matches() && file.exists()) {
                        return file;
                    }
                }
            }
        }

        // resources/default/fontName
        final File defaultDir = new File(resourcesDir, RESOURCES_LOCALE_DEFAULT);
        final File defaultFile = new File(defaultDir, fontName);
        if (defaultFile.exists()) {
            return defaultFile;
        }

        return null;
    }

    @SuppressWarnings("RedundantThrows") // this is called in a lambda expression, that can throw
    private Optional<File> findResourceOptional(final String fontName) throws Exception {
        return Optional.fromNullable(getFontFile(fontName));
    }

    @SuppressWarnings("deprecation")
    @Override
    public Observable<File> downloadFont(final String fontName) {
        // Only the local lookup runs here, with no network access; when the font is not found, the
        // filter drops the value and the observable completes empty.
        return Observable.fromCallable(() -> findResourceOptional(fontName))
                .filter(Optional::isPresent).map(Optional::get);
    }

    @Override
    public boolean isFontAvailable(final String fontName) {
        return getFontFile(fontName) != null;
    }

    @Override
    public Typeface getTypeface(final String fontName) {
        if (!typefaceCache.contains(fontName) && !missingFonts.contains(fontName)) {
            final String fontPath = FONTS_DIR + File.separator + fontName;
            Typeface typeface = createTypeface(fontPath + ".ttf");
            if (typeface == null) {
                typeface = createTypeface(fontPath + ".otf");
            }
            if (typeface != null) {
                typefaceCache.put(fontName, typeface);
            } else {
                missingFonts.add(fontName);
                logger.warn("Font '{}' is unavailable", fontName);
                return null;
            }
        }
        return typefaceCache.get(fontName);
    }

    @Override
    public void addListener(final FontListener listener) {
        listeners.add(listener);
    }

    /* package */ File getResourcesDir() {
        final File filesDir = context.getFilesDir();
        return new File(filesDir, RESOURCES_DIR);
    }

    @NonNull
    private Observable<UpdateResult> downloadLatest() {
        logger.debug("Downloading latest resources");
        return Observable.defer(this::downloadLatestResources);
    }

    @NonNull
    private ObservableSource downloadLatestResources() {
        logger.debug("downloadLatestResources");
        final AppConfig appConfig = appConfigStore.getSettings();
        if (appConfig != null) {
            return Observable.<UpdateResult>create(emitter -> startDownload(appConfig, emitter))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnNext(updateResult -> onDownloadFinished(appConfig, updateResult));
        }
        return Observable.just(UpdateResult.success());
    }

    private void startDownload(final AppConfig appConfig, final ObservableEmitter emitter) {
        // The listener turns the downloader's outcome into one item plus completion on this
        // emitter, and disposing the subscription cancels the task.
        final EmitterListener listener = new EmitterListener(emitter);
        //noinspection unchecked
        final ResourcesDownloader downloader = new ResourcesDownloader(context, serverUrlBuilder, appConfig, listener);
        emitter.setCancellable(() -> cancelDownload(downloader));
        downloader.execute();
    }

    private static void cancelDownload(final ResourcesDownloader downloader) {
        downloader.cancel(false);
    }

    /**
     * Stores the stamp of the config read when the download was set up, not a fresh read.
     */
    private void onDownloadFinished(final AppConfig appConfig, final UpdateResult updateResult) {
        logger.debug("downloadLatestResources -> finished, success: {}, error: {}", updateResult.isSuccess(), updateResult.getError());
        if (updateResult.isSuccess()) {
            keyValueStore.store(DYNAMIC_RESOURCES_LAST_MODIFIED, appConfig.getResourcesLastModified());
            notifySuccess(true);
        } else {
            notifyError(updateResult.getError());
        }
    }

    @NonNull
    private Observable<UpdateResult> extractShippedObservable() {
        // Unlike the download there is no subscribeOn here, so startExtractShipped runs on the
        // subscribing thread.
        return Observable.<UpdateResult>create(emitter -> startExtractShipped(emitter))
                .doOnNext(updateResult -> onShippedExtracted(updateResult));
    }

    private void startExtractShipped(final ObservableEmitter emitter) {
        logger.debug("extractShippedResources");
        final EmitterListener listener = new EmitterListener(emitter);
        //noinspection unchecked
        final ShippedResourcesExtractor extractor = new ShippedResourcesExtractor(context, listener);
        emitter.setCancellable(() -> cancelExtractShipped(extractor));
        extractor.execute();
    }

    private static void cancelExtractShipped(final ShippedResourcesExtractor extractor) {
        extractor.cancel(false);
    }

    private void onShippedExtracted(final UpdateResult updateResult) {
        if (updateResult.isSuccess()) {
            // Stores the shipped stamp, which matched the config stamp when this path was chosen.
            keyValueStore.store(DYNAMIC_RESOURCES_LAST_MODIFIED, getLastModified());
            notifySuccess(true);
        } else {
            notifyError(updateResult.getError());
        }
    }

    @NonNull
    private Observable<UpdateResult> extractDefaultObservable() {
        return Observable.<UpdateResult>create(emitter -> startExtractDefault(emitter))
                .doOnNext(updateResult -> onDefaultExtracted(updateResult));
    }

    private void startExtractDefault(final ObservableEmitter emitter) {
        logger.debug("extractDefaultResources");
        final EmitterListener listener = new EmitterListener(emitter);
        //noinspection unchecked
        final DefaultResourcesExtractor extractor = new DefaultResourcesExtractor(context, listener);
        emitter.setCancellable(() -> cancelExtractDefault(extractor));
        extractor.execute();
    }

    private static void cancelExtractDefault(final DefaultResourcesExtractor extractor) {
        extractor.cancel(false);
    }

    private void onDefaultExtracted(final UpdateResult updateResult) {
        if (updateResult.isSuccess()) {
            // Stores the shipped stamp, not 0.
            keyValueStore.store(DYNAMIC_RESOURCES_LAST_MODIFIED, getLastModified());
            notifySuccess(true);
        } else {
            notifyError(updateResult.getError());
        }
    }

    private long getLastModified() {
        // Parses the string resource as a long.
        return Long.valueOf(resources.getString(R.string.dynamic_resources_last_modified));
    }

    @SuppressWarnings("ConstantConditions") // if we get IOException, we assume canonical base does not exist
    private boolean hasShippedResources() {
        try {
            return Arrays.asList(context.getAssets().list("")).contains("resources.zip");
        } catch (final IOException ignored) {
            // ignore
        }
        return false;
    }

    private void notifySuccess(final boolean fontsUpdate) {
        // Iterates over a snapshot of the listener set.
        final Set<FontListener> copy = new HashSet<>(this.listeners);
        for (final FontListener listener : copy) {
            listener.onResult(fontsUpdate);
        }
    }

    private void notifyError(final Exception error) {
        final Set<FontListener> copy = new HashSet<>(this.listeners);
        for (final FontListener listener : copy) {
            listener.onError(error);
        }
    }

    /**
     * createFromAsset throws when the asset cannot be loaded; the exception is logged and null is
     * returned, so getTypeface can try the next extension.
     */
    private Typeface createTypeface(final String assetPath) {
        Typeface typeface = null;
        try {
            typeface = Typeface.createFromAsset(assets, assetPath);
        } catch (final Exception e) {
            logger.warn("getTypeface error ({}) {}", assetPath, e.getMessage());
        }
        return typeface;
    }

    /**
     * Bridges the FontListener callbacks to an emitter: each callback emits one UpdateResult and
     * then completes, so errors arrive as failure items, never through onError.
     */
    private static class EmitterListener implements FontListener {

        private final Emitter<UpdateResult> emitter;

        private EmitterListener(final Emitter<UpdateResult> emitter) {
            this.emitter = emitter;
        }

        @Override
        public void onResult(final boolean fontsUpdate) {
            emitter.onNext(UpdateResult.success());
            emitter.onComplete();
        }

        @Override
        public void onError(final Exception e) {
            emitter.onNext(UpdateResult.failure(e));
            emitter.onComplete();
        }

    }

    /**
     * Extracts default_resources.zip from assets, the path used when the config stamp is 0.
     */
    private static class DefaultResourcesExtractor extends ResourcesExtractor {

        private DefaultResourcesExtractor(@NonNull final Context context, @NonNull final FontListener listener) {
            super(context, listener);
        }

        @Override
        protected InputStream openStream() throws IOException {
            return context.getAssets().open("default_resources.zip");
        }

    }

    /**
     * Extracts the bundled resources.zip from assets and also reports failures to CrashReporter.
     */
    private static class ShippedResourcesExtractor extends ResourcesExtractor {

        private ShippedResourcesExtractor(@NonNull final Context context, @NonNull final FontListener listener) {
            super(context, listener);
        }

        @Override
        protected InputStream openStream() throws IOException {
            return context.getAssets().open("resources.zip");
        }

        @Override
        protected void onError(final Exception e) {
            super.onError(e);
            CrashReporter.INSTANCE.logException("Error extracting shipped resources", e);
        }
    }

    /**
     * Downloads the archive from the config's resources URL, after passing it through the request
     * params builder.
     */
    private static class ResourcesDownloader extends ResourcesExtractor {

        private final RequestParamsBuilder urlBuilder;
        private final AppConfig appConfig;

        private ResourcesDownloader(@NonNull final Context context, @NonNull final RequestParamsBuilder urlBuilder,
                                    @NonNull final AppConfig appConfig, @NonNull final FontListener listener) {
            super(context, listener);
            this.urlBuilder = urlBuilder;
            this.appConfig = appConfig;
        }

        @Override
        protected InputStream openStream() throws IOException {
            final OkHttpClient client = new OkHttpClient();
            final String cachedFileUrl = appConfig.getResourcesUrl();
            final Uri uri = urlBuilder.builderFor(cachedFileUrl).build();
            final Response response = client.newCall(new Request.Builder()
                    .url(uri.toString())
                    .build()).execute();
            // For a non-successful response the response is closed and an IOException with its
            // message and code is thrown, which extractArchive then wraps.
            if (response.isSuccessful()) {
                // The body stream is closed by the try-with-resources in extractArchive.
                return response.body().byteStream();
            }
            response.close();
            throw new IOException(String.format("Could not load resources: %s (%d)", response.message(), response.code()));
        }

        @Override
        protected void onError(final Exception e) {
            super.onError(e);
            CrashReporter.INSTANCE.logException("Error updating resources", e);
        }
    }

    /**
     * Shared async task: call runs extractArchive, a normal result reaches listener.onResult(true)
     * and an error reaches listener.onError; subclasses only supply openStream.
     */
    private abstract static class ResourcesExtractor extends CallableAsyncTask<Void, Void> {

        protected final Context context;
        protected final FontListener listener;

        ResourcesExtractor(@NonNull final Context context, @NonNull final FontListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected void onResult(final Void result) {
            notifySuccess(result);
        }

        @Override
        public Void call() throws Exception {
            return extractArchive();
        }

        // Stores the archive, unpacks it into a temp dir and then replaces the resources dir with it.
        public final Void extractArchive() throws Exception {
            try {
                final File filesDir = context.getFilesDir();
                final File archive = new File(filesDir, RESOURCES_ZIP);
                final File temp = new File(filesDir, "resources_temp");
                // try-with-resources closes the source stream even when writing fails.
                try (final InputStream is = openStream()) {
                    Files.asByteSink(archive).writeFrom(is);
                }
                // Removes a temp folder left by an earlier run, so the new contents are not mixed
                // with old files.
                if (temp.exists()) {
                    org.apache.commons.io.FileUtils.deleteDirectory(temp);
                }
                if (temp.mkdirs()) {
                    final net.lingala.zip4j.core.ZipFile zipFile = new net.lingala.zip4j.core.ZipFile(archive);
                    zipFile.extractAll(temp.getAbsolutePath());
                    final File resources = new File(filesDir, RESOURCES_DIR);
                    if (resources.exists()) {
                        // The result of the recursive delete is not checked; if files remain, the
                        // rename below can fail.
                        kotlin.io.FilesKt.deleteRecursively(resources);
                    }
                    if (temp.renameTo(resources)) {
                        return null;
                    } else {
                        throw new IOException("Could not move new resources to final destination");
                    }
                } else {
                    throw new IOException("Could not create temp resourcesDir");
                }
            } catch (final IOException e) {
                // Wraps every IOException under one message and keeps the original as the cause.
                throw new Exception("Resources update failed", e);
            }
        }

        /**
         * Ignores the result value and always reports true.
         */
        protected final void notifySuccess(final Void result) {
            listener.onResult(true);
        }

        @Override
        protected void onError(final Exception e) {
            listener.onError(e);
        }

        protected abstract InputStream openStream() throws IOException;

    }

}
