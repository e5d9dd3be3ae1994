/*
 * Maps kiosk issues onto content manager packages and reports each issue's state. Any event that
 * may change an issue pushes its content id into the changes subject: package state changes,
 * download events, storage mounts or ejects, kiosk updates, and the install, cancel and delete
 * calls here. start() wires the content manager callbacks and the bundle URL provider and
 * subscribes to changes once. Each id is then recomputed on the io pool, cached in states and sent
 * to listeners on the main thread, while observeIssueState filters the same subject for one id.
 * The issues map, filled by remember(), supplies the catalog versions and asset URLs those lookups
 * need.
 */
package com.raltalor.purple.android.kiosk.purple.service;

import android.net.Uri;

import com.raltalor.purple.android.app.IssueDownloadState;
import com.raltalor.purple.android.app.IssueInstallState;
import com.raltalor.purple.android.app.SettingsManager;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.purple.bundles.PackageBundlesKt;
import com.raltalor.purple.android.content.ContentManager;
import com.raltalor.purple.android.content.ContentManagerListener;
import com.raltalor.purple.android.content.ContentProvider;
import com.raltalor.purple.android.content.DownloadListener;
import com.raltalor.purple.android.content.DownloadState;
import com.raltalor.purple.android.content.PackageDownloader;
import com.raltalor.purple.android.content.PackageInstallState;
import com.raltalor.purple.android.content.StorageManager;
import com.raltalor.purple.android.content.manager.database.ContentPackage;
import com.raltalor.purple.android.content.manager.database.PackageBundle;
import com.raltalor.purple.android.content.manager.database.PackageDownload;
import com.raltalor.purple.android.content.manager.database.Storage;
import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.kiosk.IssueState;
import com.raltalor.purple.android.kiosk.IssueStateListener;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;
import com.raltalor.purple.android.kiosk.KioskNavigator;
import com.raltalor.purple.android.kiosk.KioskService;
import com.raltalor.purple.android.kiosk.entitlement.EntitlementManager;
import com.raltalor.purple.android.kiosk.purple.IssueContentUrlBuilder;
import com.raltalor.purple.android.kiosk.purple.KioskConfiguration;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Asset;
import com.raltalor.purple.android.kiosk.purple.model.catalog.BaseIssue;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Bundle2;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Issue;
import com.raltalor.purple.android.kiosk.purple.model.catalog.PreviewIssue;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Publication;
import com.raltalor.purple.android.kiosk.purple.tracking.event.IssueDownloadCancelledEvent;
import com.raltalor.purple.android.kiosk.purple.tracking.event.IssueDownloadStartedEvent;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.inject.Provider;

import okhttp3.HttpUrl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The kiosk's {@link IssueContentManager}: an issue of the catalog is a content package (content id
 * {@code publicationId/issueId}, the issue's version) whose bundles are the issue's content bundles and assets, downloaded
 * from the catalog's URLs with the purchase proof of {@link IssueContentUrlBuilder}; its install and download state
 * comes from the content manager's package and download.
 */
public class PurpleIssueContentManager implements IssueContentManager, ContentManagerListener, DownloadListener {

    private static final Logger LOG = LoggerFactory.getLogger(PurpleIssueContentManager.class);

    private final ContentManager contentManager;
    private final IssueContentUrlBuilder issueContentUrlBuilder;
    private final EntitlementManager entitlementManager;
    private final KioskService kioskService;
    private final KioskConfiguration kioskConfiguration;
    private final SettingsManager settingsManager;
    private final KioskNavigator kioskNavigator;
    /** The kiosk context, asked for its kiosk manager when needed (the kiosk manager depends on this class). */
    private final Provider<KioskLifecycleManager> kioskContext;

    /** The issues the content manager was told about, by content id. */
    private final Map<String, BaseIssue> issues = new ConcurrentHashMap<>();
    /**
     * Holds the last state sent to listeners per content id; notifyListeners swaps in the new
     * state and passes the old one along.
     */
    private final Map<String, IssueState> states = new ConcurrentHashMap<>();
    /**
     * Latest percentage from onDownloadProgress per content id, removed on delete. getIssueState
     * compares it with the download record's progress and takes the higher of the two.
     */
    private final Map<String, Integer> progress = new ConcurrentHashMap<>();
    /**
     * A CopyOnWriteArraySet, so the main-thread loop can iterate while listeners are added or
     * removed, and a listener added twice is kept once.
     */
    private final Set<IssueStateListener> listeners = new CopyOnWriteArraySet<>();
    /** Content ids whose state may have changed. */
    private final Subject<String> changes = PublishSubject.<String>create().toSerialized();
    /**
     * Empty until loadDefaultStorage finds a storage. downloadIssue and migrateContent wait
     * through firstOrError until a value is present, then use it.
     */
    private final BehaviorSubject<Storage> currentStorage = BehaviorSubject.create();

    public PurpleIssueContentManager(ContentManager contentManager, IssueContentUrlBuilder issueContentUrlBuilder,
            EntitlementManager entitlementManager, KioskService kioskService, KioskConfiguration kioskConfiguration,
            SettingsManager settingsManager, KioskNavigator kioskNavigator, Provider<KioskLifecycleManager> kioskContext) {
        this.contentManager = contentManager;
        this.issueContentUrlBuilder = issueContentUrlBuilder;
        this.entitlementManager = entitlementManager;
        this.kioskService = kioskService;
        this.kioskConfiguration = kioskConfiguration;
        this.settingsManager = settingsManager;
        this.kioskNavigator = kioskNavigator;
        this.kioskContext = kioskContext;
    }

    @Override
    public void start() {
        // The content manager asks this method for each bundle's URL, so bundles can only be
        // fetched for issues held in the issues map.
        contentManager.setPackageBundleUrlProvider(this::getUrlForPackageBundle);
        contentManager.addListener(this);
        contentManager.addDownloadListener(this);
        // The one subscriber that turns change signals into listener callbacks. The subject is
        // serialized, so onNext calls from many threads are delivered one at a time. Being a
        // PublishSubject, it keeps nothing, so ids pushed before this line are never delivered.
        changes.observeOn(Schedulers.io()).subscribe(this::notifyListeners, e -> LOG.warn("Issue state update failed", e));
        // Runs asynchronously on the io pool; currentStorage gets its value later.
        loadDefaultStorage();
        // an ejected or mounted storage changes the states of the issues on it
        contentManager.getStorageChanges().subscribe(this::onStorageChanged, e -> LOG.warn("Storage changes failed", e));
        // a default storage chosen in the settings takes the next downloads
        settingsManager.addListener(key -> loadDefaultStorage());
        // a logout drops the account's entitlements from the kiosk service (after the login state changed)
        kioskService.addListener(new KioskService.Listener() {
            @Override
            public void onEntitlementDeactivated() {
                // Deletion blocks on each issue, so it runs on the io pool rather than on the
                // thread delivering the callback.
                Completable.fromAction(() -> deleteIssuesNoLongerOwned()).subscribeOn(Schedulers.io())
                        .subscribe(() -> { }, e -> LOG.warn("Deleting issues after logout failed", e));
            }
        });
    }

    private void onStorageChanged(StorageManager.StorageChange change) {
        // Any change that is not a Mount is read as an Eject.
        Storage storage = change instanceof StorageManager.StorageChange.Mount
                ? ((StorageManager.StorageChange.Mount) change).getStorage() : ((StorageManager.StorageChange.Eject) change).getStorage();
        // blockingGet waits for the package list on the calling thread. Each package on the
        // storage is signaled because its availability decides between TEMPORARILY_UNAVAILABLE and
        // the other install states.
        for (ContentPackage contentPackage : contentManager.getPackagesForStorage(storage.getId()).blockingGet()) {
            changes.onNext(contentPackage.getId());
        }
    }

    /** After a logout the installed issues the user no longer owns are deleted, as the kiosk deletes an issue. */
    private void deleteIssuesNoLongerOwned() {
        // Does nothing while logged in, so only a logged-out session deletes anything.
        if (entitlementManager.isLoggedIn()) {
            return;
        }
        // Only issues in the issues map are checked, so installed packages for ids that were never
        // remembered are kept.
        for (BaseIssue issue : issues.values()) {
            if (contentManager.getPackage(issue.getContentId()) != null && !kioskService.isOwned(issue)) {
                // Waits for each deletion to finish before checking the next issue.
                kioskContext.get().getKioskManager().deleteIssue(issue, false).blockingAwait();
            }
        }
    }

    @Override
    public void onKioskUpdated(Bundle2 kiosk, boolean limited) {
        // Each listed issue, its preview and the promo are remembered, so bundle URLs and update
        // checks can find them by content id.
        for (Publication publication : kiosk.getSections()) {
            for (Issue issue : publication.getThumbnails()) {
                remember(issue);
                if (issue.getPreview() != null) {
                    remember(issue.getPreview());
                }
            }
        }
        if (kiosk.getPromo() != null) {
            remember(kiosk.getPromo());
        }
        // Signals every known id, not only new ones, so a higher catalog version shows up as
        // updateAvailable for issues already installed.
        for (String contentId : issues.keySet()) {
            changes.onNext(contentId);
        }
    }

    private void remember(BaseIssue issue) {
        // The same content id replaces the stored issue, so the latest catalog version is the one
        // compared in getIssueState.
        issues.put(issue.getContentId(), issue);
    }

    @Override
    public void addIssueStateListener(IssueStateListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeIssueStateListener(IssueStateListener listener) {
        listeners.remove(listener);
    }

    @Override
    public Observable<IssueState> observeIssueState(BaseIssue issue) {
        // Remembering the issue lets getIssueState see its catalog version even if no kiosk update
        // listed it.
        remember(issue);
        String contentId = issue.getContentId();
        // startWith emits the current state right away; after that, only changes for this id pass.
        // Each subscriber gets its own chain, so the state is read once per subscriber per change.
        return changes.filter(contentId::equals).startWith(contentId)
                .observeOn(Schedulers.io())
                .map(this::getIssueState);
    }

    /** The issue's state now, from its content package and download (call off the main thread). */
    private IssueState getIssueState(String contentId) {
        // Blocking reads of the package, downloads and storage happen here, which is why every
        // caller runs on the io pool.
        ContentPackage contentPackage = contentManager.getPackage(contentId);
        PackageDownload download = null;
        // When several downloads share the id, the last one in the list wins.
        for (PackageDownload candidate : contentManager.getDownloads()) {
            if (candidate.getPackageId().equals(contentId)) {
                download = candidate;
            }
        }
        // A storage lookup that finds no record counts as available, because blockingGet(true)
        // returns true for an empty result. Only a known storage reported unavailable gives
        // TEMPORARILY_UNAVAILABLE.
        IssueInstallState installState;
        if (contentPackage == null) {
            installState = IssueInstallState.NOT_INSTALLED;
        } else if (!contentManager.getStorage(contentPackage.getStorageId()).flatMapSingleElement(contentManager::isStorageAvailable).blockingGet(true)) {
            installState = IssueInstallState.TEMPORARILY_UNAVAILABLE; // its storage is not mounted
        } else if (contentPackage.getState() == PackageInstallState.COMPLETE) {
            installState = IssueInstallState.COMPLETELY_INSTALLED;
        } else if (contentPackage.getState() == PackageInstallState.INDEXING) {
            installState = IssueInstallState.INDEXING;
        } else {
            installState = IssueInstallState.INCOMPLETE;
        }
        IssueDownloadState downloadState;
        // A complete install reports IDLE even if a download record remains.
        if (download == null || installState == IssueInstallState.COMPLETELY_INSTALLED) {
            downloadState = IssueDownloadState.IDLE;
        } else if (download.getState() == DownloadState.FAILED) {
            downloadState = IssueDownloadState.FAILED; // a failed download is also paused
        } else if (download.getPaused()) {
            downloadState = IssueDownloadState.PAUSED;
        } else if (contentManager.getContentPackageDownloader(contentId) != null) {
            // A download that is neither failed nor paused counts as running only while the
            // content manager has a downloader for it; otherwise it is queued.
            downloadState = IssueDownloadState.DOWNLOADING;
        } else {
            downloadState = IssueDownloadState.QUEUED;
        }
        int percentage;
        if (installState == IssueInstallState.COMPLETELY_INSTALLED) {
            percentage = 100;
        } else {
            Integer reported = progress.get(contentId);
            // Takes the higher of the last reported event percentage and the download record's
            // progress. Example: a reported 40 and a stored 35 give 40, and no event with no
            // download gives 0.
            percentage = Math.max(reported != null ? reported : 0, download != null ? download.getProgress() : 0);
        }
        BaseIssue issue = issues.get(contentId);
        // An update needs both an installed package and a remembered issue with a strictly higher
        // version. Example: catalog version 3 over installed version 2 gives true; a lower catalog
        // version gives false.
        boolean updateAvailable = contentPackage != null && issue != null && issue.getVersion() > contentPackage.getVersion();
        return new IssueState(installState, downloadState, percentage, updateAvailable);
    }

    private void notifyListeners(String contentId) {
        // Recomputed here for every id on the changes stream, independent of any observeIssueState
        // subscriber.
        IssueState newState = getIssueState(contentId);
        // put returns the previous value. On the first call for an id there is none, so the change
        // is reported as coming from not installed, idle, 0 percent and no update.
        IssueState oldState = states.put(contentId, newState);
        if (oldState == null) {
            oldState = new IssueState(IssueInstallState.NOT_INSTALLED, IssueDownloadState.IDLE, 0, false);
        }
        final IssueState previous = oldState;
        // States are computed on the io pool but listeners run on the main thread. previous and
        // newState are captured, so later changes don't alter what this callback reports.
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            for (IssueStateListener listener : listeners) {
                listener.onIssueStateChanged(contentId, previous, newState);
            }
        });
    }

    @Override
    public Completable downloadIssue(BaseIssue issue, boolean isUserInitiated) {
        // Waits for the first storage value, then installs there. If no storage has been found
        // yet, installing does not begin until one is.
        return currentStorage.firstOrError().flatMapCompletable(storage -> installContent(storage, issue, isUserInitiated));
    }

    /** Registers the issue's package on the storage (or its new version) and starts or resumes its download. */
    @Override
    public Completable installContent(Storage storage, BaseIssue issue, boolean isUserInitiated) {
        remember(issue);
        String contentId = issue.getContentId();
        // defer reads the installed package at subscription time, not when installContent is
        // called, so a package added in between is seen.
        return Completable.defer(() -> {
            ContentPackage installed = contentManager.getPackage(contentId);
            List<PackageBundle> bundles = PackageBundlesKt.getPackageBundles(issue);
            Completable register;
            // There are three cases. With no package, one is added on the given storage. With a
            // different version, higher or lower, the package is updated on the storage it already
            // uses, ignoring the storage argument. With the same version, nothing is registered
            // and the download just resumes.
            if (installed == null) {
                register = contentManager.addPackage(storage.getId(), PackageBundlesKt.toContentPackage(issue, storage.getId()), bundles);
            } else if (installed.getVersion() != issue.getVersion()) {
                register = contentManager.updatePackage(PackageBundlesKt.toContentPackage(issue, installed.getStorageId()), bundles);
            } else {
                register = Completable.complete();
            }
            // The download starts only after registration has completed.
            return register.andThen(contentManager.startDownload(contentId, issue.getVersion(), true));
        }).subscribeOn(Schedulers.io()).doOnComplete(() -> {
            // Tracking and the change signal run only on success; a failed install tracks nothing
            // and signals nothing.
            if (isUserInitiated) {
                kioskNavigator.trackEvent(new IssueDownloadStartedEvent(issue));
            }
            changes.onNext(contentId);
        });
    }

    /** Pauses the issue's download; {@link #downloadIssue} resumes it. */
    @Override
    public Completable cancelDownload(BaseIssue issue, boolean silent) {
        String contentId = issue.getContentId();
        // stopDownload reports whether a download was stopped. Only a real stop made without
        // silent is tracked, but the change is signaled either way.
        return contentManager.stopDownload(contentId).doOnSuccess(stopped -> {
            if (stopped && !silent) {
                kioskNavigator.trackEvent(new IssueDownloadCancelledEvent(issue));
            }
            changes.onNext(contentId);
        }).ignoreElement();
    }

    @Override
    public Completable deleteContent(BaseIssue issue, boolean silent) {
        String contentId = issue.getContentId();
        return Completable.defer(() -> {
            ContentPackage installed = contentManager.getPackage(contentId);
            // With no package, nothing is removed, but completion still clears the progress and
            // signals the change.
            return installed == null ? Completable.complete() : contentManager.removePackage(contentId, installed.getVersion());
        }).subscribeOn(Schedulers.io()).doOnComplete(() -> {
            // Dropping the stored percentage keeps a reinstall from showing the old value, since
            // getIssueState takes the higher of the two.
            progress.remove(contentId);
            changes.onNext(contentId);
        });
    }

    @Override
    public Completable updateIssue(Issue issue, boolean isUserInitiated) {
        // An update is a download: installContent sees the version differs and updates the package
        // in place.
        return downloadIssue(issue, isUserInitiated);
    }

    @Override
    public Completable migrateContent(BaseIssue issue, File issueDirectory) {
        remember(issue);
        // Registers an existing directory as a package on the current storage instead of
        // downloading it, after waiting for a storage like downloadIssue does.
        return currentStorage.firstOrError().flatMapCompletable(storage -> contentManager.addLocalPackage(storage,
                PackageBundlesKt.toContentPackage(issue, storage.getId()), PackageBundlesKt.getPackageBundles(issue), issueDirectory))
                .doOnComplete(() -> changes.onNext(issue.getContentId()));
    }

    /** Records the access for the auto-cleanup (oldest access first). */
    @Override
    public Completable markContentOpened(String contentId) {
        return contentManager.updateDownloadTimestamp(contentId);
    }

    @Override
    public ContentProvider getIssueContent(String contentId) {
        return contentManager.getContent(contentId);
    }

    @Override
    public List<PackageDownload> getDownloads() {
        return contentManager.getDownloads();
    }

    private void loadDefaultStorage() {
        // With no saved choice, the internal storage is used, and a saved id that resolves to no
        // storage also falls back to it. The filter lets through only a storage different from the
        // current one, so a settings change that keeps the same storage, or any unrelated setting,
        // does not re-emit currentStorage.
        String storageId = settingsManager.getStringSetting(R.string.pref_settings_default_storage, null);
        (storageId == null ? contentManager.getInternalStorage() : contentManager.getStorage(storageId).switchIfEmpty(contentManager.getInternalStorage()))
                .subscribeOn(Schedulers.io())
                .filter(storage -> !currentStorage.hasValue() || !storage.getId().equals(currentStorage.getValue().getId()))
                .subscribe(currentStorage::onNext, e -> LOG.warn("No storage for issues", e));
    }

    @Override
    public BehaviorSubject<Storage> getCurrentStorage() {
        // Returns the live subject, not a snapshot of its value.
        return currentStorage;
    }

    /** The storage new issues go to. */
    @Override
    public Observable<Storage> observeDownloads() {
        // take(1) gives the current storage, or waits for the first one found, then completes.
        return currentStorage.take(1);
    }

    /** The catalog URL of the bundle, with the purchase proof of the issue. */
    private HttpUrl getUrlForPackageBundle(PackageBundle bundle) {
        // Package ids are the content ids used by remember(), so the bundle's package id finds its
        // issue.
        BaseIssue issue = issues.get(bundle.getPackageId());
        if (issue == null) {
            // Throws when no issue with that content id has been remembered since the manager was
            // created.
            throw new IllegalStateException("No issue known for content " + bundle.getPackageId());
        }
        // The first asset whose identifier equals the bundle id supplies the URL.
        for (Asset asset : issue.getAllItems()) {
            if (bundle.getId().equals(asset.getIdentifier())) {
                Uri uri = issueContentUrlBuilder.resolve(issue, asset.getUrl());
                // HttpUrl.get throws IllegalArgumentException for a string it can't parse as an
                // http or https URL.
                return HttpUrl.get(uri.toString());
            }
        }
        throw new IllegalStateException("No bundle " + bundle.getId() + " in issue " + issue.getIdentifier());
    }

    @Override
    public void onContentPackageStateChanged(ContentPackage contentPackage, PackageInstallState oldState, PackageInstallState newState, Object extra) {
        // the completed download is tracked by the kiosk manager, which follows the issue states
        changes.onNext(contentPackage.getId());
    }

    @Override
    public void onDownloadStart(PackageDownloader contentPackageDownloader, ContentPackage contentPackage) {
        changes.onNext(contentPackage.getId());
    }

    @Override
    public void onDownloadProgress(ContentPackage contentPackage, int percentage, long bytesPerSecond, long remainingSeconds) {
        // The percentage is stored before signaling, so the recompute already sees it.
        progress.put(contentPackage.getId(), percentage);
        changes.onNext(contentPackage.getId());
    }

    @Override
    public void onDownloadStop(PackageDownloader contentPackageDownloader, ContentPackage contentPackage) {
        changes.onNext(contentPackage.getId());
    }

    @Override
    public void onDownloadError(PackageDownloader contentPackageDownloader, ContentPackage contentPackage, Throwable throwable) {
        // Logs and signals; the FAILED state itself comes from the download record in
        // getIssueState.
        LOG.warn("Download of {} failed", contentPackage.getId(), throwable);
        changes.onNext(contentPackage.getId());
    }
}
