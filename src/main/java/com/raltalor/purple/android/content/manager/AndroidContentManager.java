/*
 * Keeps one shared content manager per process that stores downloadable content packages on
 * storages, records their install state in a Room database, and passes download and state events
 * on to listeners. initialize builds the database, storage manager, package store and download
 * manager. initialize$content_manager_release then starts them in a fixed order on the manager's
 * scheduler, while a behavior subject moves from UNINITIALIZED through INITIALIZING to
 * INITIALIZED. Most operations either call checkInitialized and throw unless that state has been
 * reached, or chain after waitForInit so they hold until it is. Store state changes go to
 * ContentManagerListeners and download callbacks go to DownloadListeners, each set locked while it
 * is iterated.
 */
package com.raltalor.purple.android.content.manager;

import android.app.Application;

import androidx.room.Room;

import com.raltalor.purple.android.commons.connectivity.ConnectivityService;
import com.raltalor.purple.android.commons.connectivity.ConnectivityServiceImpl;
import com.raltalor.purple.android.commons.network.TaggingSocketFactory;
import com.raltalor.purple.android.commons.network.UserAgentInterceptor;
import com.raltalor.purple.android.content.ContentManager;
import com.raltalor.purple.android.content.ContentManagerListener;
import com.raltalor.purple.android.content.PackageInstallState;
import com.raltalor.purple.android.content.ContentProvider;
import com.raltalor.purple.android.content.DownloadListener;
import com.raltalor.purple.android.content.FileState;
import com.raltalor.purple.android.content.InitializationState;
import com.raltalor.purple.android.content.PackageChange;
import com.raltalor.purple.android.content.PackageDownloader;
import com.raltalor.purple.android.content.StorageManager;
import com.raltalor.purple.android.content.UrlProvider;
import com.raltalor.purple.android.content.manager.database.ContentDatabase;
import com.raltalor.purple.android.content.manager.database.ContentPackage;
import com.raltalor.purple.android.content.manager.database.PackageBundle;
import com.raltalor.purple.android.content.manager.database.PackageDownload;
import com.raltalor.purple.android.content.manager.database.PackageFile;
import com.raltalor.purple.android.content.manager.database.PackageFileWithState;
import com.raltalor.purple.android.content.manager.database.PackageFilesKt;
import com.raltalor.purple.android.content.manager.database.Storage;
import com.raltalor.purple.android.content.manager.downloads.DownloadManager;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.functions.Action;
import io.reactivex.rxkotlin.SubscribersKt;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.io.FilesKt;
import kotlin.io.OnErrorAction;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import mu.KLogging;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;

/**
 * Serves as the ContentManager API and also as a DownloadListener, and passes itself into the
 * DownloadManager and PackageStore it builds.
 */
public final class AndroidContentManager
  implements ContentManager, DownloadListener
{
  /**
   * Shared instance, null until Companion.getInstance or setInstance assigns it.
   */
  private static AndroidContentManager instance;
  /**
   * Companion extends KLogging, so companion.getLogger() is the logger used by every method here.
   */
  public static final Companion companion = new Companion();
  
  /**
   * Static entry that delegates to the companion's lazy, synchronized factory.
   */
  public static final synchronized AndroidContentManager getInstance(Application application)
  {
    return companion.getInstance(application);
  }
  
  private final Application application;
  /**
   * Null until initialize$content_manager_release assigns it; the accessors throw an
   * uninitialized-property exception if it is read before then.
   */
  public ContentDatabase contentDatabase;
  /**
   * Scheduler that most returned Rx chains subscribe on; the mask constructor replaces it with
   * Schedulers.io when bit 0x2 is set.
   */
  private final Scheduler contentManagerScheduler;
  public DownloadManager downloadManager;
  /**
   * Download listeners in a synchronized set, so adding the same listener twice keeps one entry.
   */
  private final Set<DownloadListener> downloadsListeners;
  
  @Override
  public void setDownloadsEnabled(boolean downloadsEnabled)
  {
    // Reads the field into a local so that the null check and the call use the same reference; it
    // throws if initialize has not assigned it yet.
    DownloadManager downloadManager = this.downloadManager;
    if (downloadManager == null) {
      Intrinsics.throwUninitializedPropertyAccessException("downloadManager");
    }
    downloadManager.setDownloadsEnabled(downloadsEnabled);
  }
  
  /**
   * Holds the current initialization state and replays the latest value to new subscribers, which
   * lets waitForInit finish at once when it is called late.
   */
  private BehaviorSubject<InitializationState> initState;
  /**
   * State-change listeners, reached only through notifyContentPackageStateChanges.
   */
  private final Set<ContentManagerListener> listeners;
  /**
   * Passed to PackageStore on every addPackage and updatePackage call.
   */
  private final PackageFileInfoProvider packageBundleFilePriorityProvider;
  /**
   * Only stored and returned here, and null until setPackageBundleUrlProvider is called.
   */
  private UrlProvider packageBundleUrlProvider;
  public PackageStore packageStore;
  /**
   * Built once in the constructor and handed to every PackageStore that initialize creates.
   */
  private final OkHttpClient okHttpClient;
  public StorageManager storageManager;
  
  public AndroidContentManager(Application application, Scheduler contentManagerScheduler)
  {
    this.application = application;
    this.contentManagerScheduler = contentManagerScheduler;
    // Collections.synchronizedSet still requires callers to lock the set by hand while iterating
    // it, which is why each notifier wraps its loop in synchronized on the set.
    Set<ContentManagerListener> listenerSet = Collections.synchronizedSet(new HashSet<ContentManagerListener>());
    listeners = listenerSet;
    Set<DownloadListener> downloadListenerSet = Collections.synchronizedSet(new HashSet<DownloadListener>());
    downloadsListeners = downloadListenerSet;
    packageBundleFilePriorityProvider = new PackageBundleFileInfoProvider();
    OkHttpClient.Builder builder = new OkHttpClient.Builder();
    // Protocol preference order is QUIC, then HTTP/2, then HTTP/1.1; OkHttp rejects a protocol
    // list that lacks HTTP/1.1 unless prior-knowledge HTTP/2 is used, so that entry has to stay.
    builder.protocols(CollectionsKt.listOf(new Protocol[] { Protocol.QUIC, Protocol.HTTP_2, Protocol.HTTP_1_1 }));
    // Every request made through this client gets a User-Agent built from the given app name and
    // version.
    builder.addInterceptor(UserAgentInterceptor.Companion.forAppNameAndVersion("PK Android", "5.2.13"));
    builder.socketFactory(new TaggingSocketFactory());
    okHttpClient = builder.build();
    // The subject starts at UNINITIALIZED, which is the only state in which
    // initialize$content_manager_release installs components.
    initState = BehaviorSubject.createDefault(InitializationState.UNINITIALIZED);
  }
  
  /**
   * Throws IllegalStateException unless the state is INITIALIZED; the Callables and Actions below
   * call it inside the Rx chain, so the exception reaches subscribers as an error.
   */
  public static final void ensureInitialized(AndroidContentManager androidContentManager)
  {
    androidContentManager.checkInitialized();
  }
  
  public static final void notifyStaticContentPackageStateChanges(AndroidContentManager androidContentManager, ContentPackage contentPackage, PackageInstallState oldState, PackageInstallState newState, Object extra)
  {
    androidContentManager.notifyContentPackageStateChanges(contentPackage, oldState, newState, extra);
  }
  
  /**
   * Returns false when the move fails; updatePackage uses that result to decide whether to mark a
   * file COMPLETE.
   */
  public static final boolean moveToStatic(AndroidContentManager androidContentManager, File file, File targetFile)
  {
    return androidContentManager.moveTo(file, targetFile);
  }
  
  public static final PackageFileInfoProvider getPackageBundleFilePriorityProvider(AndroidContentManager androidContentManager)
  {
    return androidContentManager.packageBundleFilePriorityProvider;
  }
  
  public static final BehaviorSubject<InitializationState> getInitState(AndroidContentManager androidContentManager)
  {
    return androidContentManager.initState;
  }
  
  public static final Completable listenForPackageChangesStatic(AndroidContentManager androidContentManager)
  {
    return androidContentManager.listenForPackageChanges();
  }
  
  /**
   * Replaces the shared instance without checking for an earlier one.
   */
  public static final void setInstance(AndroidContentManager androidContentManager)
  {
    instance = androidContentManager;
  }
  
  public static final AndroidContentManager getInstanceOrNull()
  {
    return instance;
  }
  
  @Override
  public Flowable<PackageChange> getPackageChanges()
  {
    // Does not wait for init, so calling it before initialize throws at once instead of returning
    // a deferred stream.
    PackageStore packageStore = this.packageStore;
    if (packageStore == null) {
      Intrinsics.throwUninitializedPropertyAccessException("packageStore");
    }
    return packageStore.packageChanges();
  }
  
  @Override
  public Completable removeContentPackage(ContentPackage contentPackage)
  {
    // This and the three overloads below use the default implementations of ContentManager, so
    // their behavior is set there.
    return ContentManager.DefaultImpls.removeContentPackage(this, contentPackage);
  }
  
  @Override
  public Completable addPackageToStorage(Storage storage, ContentPackage contentPackage, List<PackageBundle> packageBundles)
  {
    return ContentManager.DefaultImpls.addPackageToStorage(this, storage, contentPackage, packageBundles);
  }
  
  @Override
  public Single<List<ContentPackage>> getPackagesForStorage(Storage storage)
  {
    return ContentManager.DefaultImpls.getPackagesForStorage(this, storage);
  }
  
  @Override
  public Single<List<ContentPackage>> getCompletedPackages(Storage storage)
  {
    return ContentManager.DefaultImpls.getCompletedPackages(this, storage);
  }
  
  public final Application getApplication()
  {
    return application;
  }
  
  /**
   * When bit 0x2 of mask is set, the scheduler argument is ignored and the companion's
   * Schedulers.io is used; for example, mask 2 with a null scheduler gives the io scheduler.
   */
  public AndroidContentManager(Application application, Scheduler contentManagerScheduler, int mask)
  {
    this(application, (mask & 0x2) != 0 ? Companion.getDefaultScheduler(companion) : contentManagerScheduler);
  }
  
  /**
   * These accessors throw when the matching component has not been assigned, so they may only be
   * used once initialize$content_manager_release has run its setters.
   */
  public final ContentDatabase getContentDatabase$content_manager_release()
  {
    ContentDatabase contentDatabase = this.contentDatabase;
    if (contentDatabase == null) {
      Intrinsics.throwUninitializedPropertyAccessException("contentDatabase");
    }
    return contentDatabase;
  }
  
  public final void setContentDatabase$content_manager_release(ContentDatabase contentDatabase)
  {
    this.contentDatabase = contentDatabase;
  }
  
  public final StorageManager getStorageManager$content_manager_release()
  {
    StorageManager storageManager = this.storageManager;
    if (storageManager == null) {
      Intrinsics.throwUninitializedPropertyAccessException("storageManager");
    }
    return storageManager;
  }
  
  public final void setStorageManager$content_manager_release(StorageManager storageManager)
  {
    this.storageManager = storageManager;
  }
  
  public final PackageStore getPackageStore$content_manager_release()
  {
    PackageStore packageStore = this.packageStore;
    if (packageStore == null) {
      Intrinsics.throwUninitializedPropertyAccessException("packageStore");
    }
    return packageStore;
  }
  
  public final void setPackageStore$content_manager_release(PackageStore packageStore)
  {
    this.packageStore = packageStore;
  }
  
  public final DownloadManager getDownloadManager$content_manager_release()
  {
    DownloadManager downloadManager = this.downloadManager;
    if (downloadManager == null) {
      Intrinsics.throwUninitializedPropertyAccessException("downloadManager");
    }
    return downloadManager;
  }
  
  public final void setDownloadManager$content_manager_release(DownloadManager downloadManager)
  {
    this.downloadManager = downloadManager;
  }
  
  public final OkHttpClient getOkHttpClient$content_manager_release()
  {
    return okHttpClient;
  }
  
  /**
   * Defer builds the components only when a subscriber arrives, on contentManagerScheduler. Each
   * subscription creates a new set, but only the first set, while the state is still
   * UNINITIALIZED, is installed; any later set is left unused and that call just waits for init.
   */
  public Completable initialize()
  {
    Completable completable = Completable.defer(new Callable<Completable>() {
      @Override
      public Completable call()
      {
        // The database file name is fixed, so every set of components built here opens the same
        // "content.db".
        ContentDatabase database = Room.databaseBuilder(getApplication(), ContentDatabase.class, "content.db").build();
        StorageEnumerator storageLocationProvider = new AndroidStorageEnumerator(getApplication());
        StorageManager storageManager = new AndroidStorageManager(getApplication(), database, storageLocationProvider);
        // PackageStore and DownloadManager both get this manager, so they can reach its accessors
        // and listener callbacks.
        PackageStore packageStore = new PackageStore(AndroidContentManager.this, storageManager, database, getOkHttpClient$content_manager_release());
        ConnectivityService connectivityService = new ConnectivityServiceImpl(getApplication(), ConnectivityServiceImpl.Companion.getConnectivityManager(getApplication()));
        DownloadManager downloadManager = new DownloadManager(getApplication(), AndroidContentManager.this, database, packageStore, connectivityService);
        return initialize$content_manager_release(database, storageManager, packageStore, downloadManager);
      }
    }).subscribeOn(contentManagerScheduler);
    return completable;
  }
  
  public Completable waitForInit()
  {
    // Takes the first state that InitializedStatePredicate accepts and then completes without
    // emitting values; if init never reaches that state, the Completable never completes.
    Completable completable = initState.filter(InitializedStatePredicate.INSTANCE).take(1L).ignoreElements();
    return completable;
  }
  
  @Override
  public UrlProvider getPackageBundleUrlProvider()
  {
    return packageBundleUrlProvider;
  }
  
  @Override
  public void setPackageBundleUrlProvider(UrlProvider packageBundleUrlProvider)
  {
    this.packageBundleUrlProvider = packageBundleUrlProvider;
  }
  
  @Override
  public Single<List<Storage>> getStorages()
  {
    Completable completable = waitForInit();
    StorageManager storageManager = this.storageManager;
    if (storageManager == null) {
      Intrinsics.throwUninitializedPropertyAccessException("storageManager");
    }
    // storageManager is read when this method is called, not after waitForInit, so a call made
    // before initialize assigns it throws at once rather than waiting.
    Single<List<Storage>> single = completable.andThen(storageManager.getStorages()).subscribeOn(contentManagerScheduler);
    return single;
  }
  
  @Override
  public Single<List<Storage>> getAvailableStorages()
  {
    Completable completable = waitForInit();
    StorageManager storageManager = this.storageManager;
    if (storageManager == null) {
      Intrinsics.throwUninitializedPropertyAccessException("storageManager");
    }
    Single<List<Storage>> single = completable.andThen(storageManager.getAvailableStorages()).subscribeOn(contentManagerScheduler);
    return single;
  }
  
  @Override
  public Maybe<Storage> getStorage(String id)
  {
    Completable completable = waitForInit();
    StorageManager storageManager = this.storageManager;
    if (storageManager == null) {
      Intrinsics.throwUninitializedPropertyAccessException("storageManager");
    }
    Maybe<Storage> maybe = completable.andThen(storageManager.storage(id)).subscribeOn(contentManagerScheduler);
    return maybe;
  }
  
  @Override
  public Single<Storage> getInternalStorage()
  {
    // Flattens the storage list and keeps the first entry accepted by InternalStoragePredicate; if
    // none matches, firstOrError signals NoSuchElementException.
    Single<Storage> single = getStorages().flattenAsObservable(StorageListIdentityMapper.INSTANCE).filter(InternalStoragePredicate.INSTANCE).firstOrError().subscribeOn(contentManagerScheduler);
    return single;
  }
  
  @Override
  public Completable addPackage(final String storageId, final ContentPackage contentPackage, final List<PackageBundle> packageBundles)
  {
    // Unlike addLocalPackage, this fails with IllegalStateException when init has not finished
    // instead of waiting for it.
    Completable completable = Completable.fromCallable(new Callable<Object>() {
      @Override
      public Object call()
      {
        ensureInitialized(AndroidContentManager.this);
        companion.getLogger().debug(() -> "[" + contentPackage.getId() + "] addPackage storageId=" + storageId);
        // The storage lookup is synchronous, and an unknown id ends the Completable with an
        // IllegalStateException before the store is touched.
        Storage storage = getStorageManager$content_manager_release().getStorage(storageId);
        if (storage == null) {
          throw new IllegalStateException("No storage with id " + storageId);
        }
        getPackageStore$content_manager_release().addPackage(storage, contentPackage, packageBundles, getPackageBundleFilePriorityProvider(AndroidContentManager.this), false);
        return Unit.INSTANCE;
      }
    }).subscribeOn(contentManagerScheduler);
    return completable;
  }
  
  @Override
  public Completable updatePackage(final ContentPackage contentPackage, final List<PackageBundle> packageBundles)
  {
    // Preconditions are checked in order: an old package must exist, its version must differ from
    // the new one, and it must have a storage. The new version is recorded in the store before any
    // files are moved.
    Completable completable = Completable.fromCallable(new Callable<Object>() {
      @Override
      public Object call() throws Exception
      {
        ensureInitialized(AndroidContentManager.this);
        companion.getLogger().debug(() -> "[" + contentPackage.getId() + "] updatePackage");
        String contentId = contentPackage.getId();
        ContentPackage oldPackage = getPackageStore$content_manager_release().getPackage(contentId);
        if (oldPackage == null) {
          throw new IllegalStateException("No old version found");
        }
        if (oldPackage.getVersion() == contentPackage.getVersion()) {
          throw new IllegalStateException("Cannot update to same version (old: " + oldPackage.getVersion() + ", new: " + contentPackage.getVersion() + ")");
        }
        Storage storage = getPackageStore$content_manager_release().getStorageForPackage(contentId);
        if (storage == null) {
          throw new IllegalStateException("No storage for old package found");
        }
        getPackageStore$content_manager_release().updatePackage(contentPackage, packageBundles, getPackageBundleFilePriorityProvider(AndroidContentManager.this));
        List<PackageFile> packageFiles = getPackageStore$content_manager_release().getPackageFiles(contentPackage);
        // Example: if the old version is 3 and the new one is 4, files are moved from storage's
        // folder for version 3 into the folder for version 4, under the same relative paths.
        File oldFolder = PackageFilesKt.getPathForContentPackageVersion(storage, contentId, oldPackage.getVersion());
        File newFolder = PackageFilesKt.getPathForContentPackageVersion(storage, contentId, contentPackage.getVersion());
        // Reuse unchanged files of the old version by moving them into the new version's folder
        for (PackageFile packageFile : packageFiles) {
          File oldFile = new File(oldFolder, packageFile.getPath());
          // A file is reused only when it exists, has exactly the expected size, and either
          // carries no checksum or its checksum matches. A file with the wrong size stays behind
          // and is removed with the old folder.
          if (oldFile.exists() && oldFile.length() == packageFile.getSize()
              && (!PackageFilesKt.hasChecksum(packageFile) || PackageFilesKt.compareChecksum(packageFile, oldFile))) {
            companion.getLogger().debug(new FoundOldVersionFileMessage(packageFile));
            File newFile = new File(newFolder, packageFile.getPath());
            // If the move fails, the file state is left as it was, so the file is not treated as
            // COMPLETE.
            if (!moveToStatic(AndroidContentManager.this, oldFile, newFile)) {
              companion.getLogger().warn(new MoveFileFailureMessage(oldFile, newFile));
              continue;
            }
            getPackageStore$content_manager_release().setFileState(packageFile, FileState.COMPLETE);
          }
        }
        // This second pass checks only existence and size in the new folder, so files that were
        // already there count as present as well.
        boolean allFilesPresent = true;
        for (PackageFile packageFile : packageFiles) {
          File newFile = new File(newFolder, packageFile.getPath());
          if (!(newFile.exists() && newFile.length() == packageFile.getSize())) {
            allFilesPresent = false;
            break;
          }
        }
        // If any file is missing, the install state is left as updatePackage set it, and
        // downloading the rest is up to later calls.
        if (allFilesPresent) {
          getPackageStore$content_manager_release().setInstallState(contentPackage, PackageInstallState.COMPLETE);
        }
        // Deletes the old version folder together with any files that were not moved; the Boolean
        // result is dropped, because fromCallable only signals completion.
        return FilesKt.deleteRecursively(oldFolder);
      }
    }).subscribeOn(contentManagerScheduler);
    return completable;
  }
  
  @Override
  public Completable addLocalPackage(Storage storage, ContentPackage contentPackage, List<PackageBundle> packageBundles, File localFolder)
  {
    // Waits for init before running AddLocalPackageTask, which holds the actual import work.
    Completable completable = waitForInit().andThen(Completable.fromCallable(new AddLocalPackageTask(this, localFolder, storage, contentPackage, packageBundles))).subscribeOn(contentManagerScheduler);
    return completable;
  }
  
  @Override
  public Completable removePackage(final String contentId, final int version)
  {
    Completable completable = Completable.fromCallable(new Callable<Object>() {
      @Override
      public Object call()
      {
        // The finally block removes the database record even if deleting the folder throws; the
        // error is still passed on afterwards. When no storage is found, only the record is
        // removed.
        ensureInitialized(AndroidContentManager.this);
        try {
          Storage storage = getPackageStore$content_manager_release().getStorageForPackage(contentId);
          if (storage != null) {
            FilesKt.deleteRecursively(PackageFilesKt.getPathForContentPackageVersion(storage, contentId, version));
          }
        } finally {
          getPackageStore$content_manager_release().removePackage(contentId, version);
        }
        return Unit.INSTANCE;
      }
    }).subscribeOn(contentManagerScheduler);
    return completable;
  }
  
  @Override
  public Single<List<ContentPackage>> getPackagesForStorage(final String storageId)
  {
    Single<List<ContentPackage>> single = Single.fromCallable(new Callable<List<ContentPackage>>() {
      @Override
      public List<ContentPackage> call()
      {
        ensureInitialized(AndroidContentManager.this);
        // Queries the DAO directly, bypassing PackageStore, and returns packages in any install
        // state.
        return getContentDatabase$content_manager_release().packageDao().findByStorageId(storageId);
      }
    }).subscribeOn(contentManagerScheduler);
    return single;
  }
  
  @Override
  public Single<List<ContentPackage>> getCompletePackagesForStorage(final String storageId)
  {
    Single<List<ContentPackage>> single = Single.fromCallable(new Callable<List<ContentPackage>>() {
      @Override
      public List<ContentPackage> call()
      {
        ensureInitialized(AndroidContentManager.this);
        // Same query as above, limited to packages whose state is COMPLETE.
        return getContentDatabase$content_manager_release().packageDao().findByStorageIdAndState(storageId, PackageInstallState.COMPLETE);
      }
    }).subscribeOn(contentManagerScheduler);
    return single;
  }
  
  @Override
  public Maybe<ContentPackage> getPackageMaybe(final String contentId)
  {
    // Maybe.fromCallable treats a null result as an empty completion, so an unknown id gives an
    // empty Maybe rather than an error.
    Maybe<ContentPackage> maybe = Maybe.fromCallable(new Callable<ContentPackage>() {
      @Override
      public ContentPackage call()
      {
        ensureInitialized(AndroidContentManager.this);
        return getContentDatabase$content_manager_release().packageDao().findById(contentId);
      }
    }).subscribeOn(contentManagerScheduler);
    return maybe;
  }
  
  @Override
  public ContentPackage getPackage(String contentId)
  {
    // Runs synchronously on the caller's thread, throws before init, and returns null for an
    // unknown id.
    checkInitialized();
    ContentDatabase contentDatabase = this.contentDatabase;
    if (contentDatabase == null) {
      Intrinsics.throwUninitializedPropertyAccessException("contentDatabase");
    }
    return contentDatabase.packageDao().findById(contentId);
  }
  
  @Override
  public Observable<ContentManager.MoveOperation> movePackages(List<ContentPackage> contentPackages, Storage newStorage)
  {
    // The move work is done by MovePackagesSubscriber, once for each subscription; no scheduler is
    // applied here.
    Observable<ContentManager.MoveOperation> observable = Observable.create(new MovePackagesSubscriber(this, newStorage, contentPackages));
    return observable;
  }
  
  @Override
  public Single<PackageInstallState> getPackageStateOnce(final String contentId, final int contentVersion)
  {
    // No subscribeOn is applied, so the lookup runs on the subscribing thread, and the exception
    // from checkInitialized becomes onError.
    Single<PackageInstallState> single = Single.fromCallable(new Callable<PackageInstallState>() {
      @Override
      public PackageInstallState call()
      {
        return getPackageState(contentId, contentVersion);
      }
    });
    return single;
  }
  
  @Override
  public PackageInstallState getPackageState(String contentId, int contentVersion)
  {
    checkInitialized();
    PackageStore packageStore = this.packageStore;
    if (packageStore == null) {
      Intrinsics.throwUninitializedPropertyAccessException("packageStore");
    }
    return packageStore.getPackageState(contentId, contentVersion);
  }
  
  @Override
  public boolean hasPackageForId(String contentId)
  {
    checkInitialized();
    PackageStore packageStore = this.packageStore;
    if (packageStore == null) {
      Intrinsics.throwUninitializedPropertyAccessException("packageStore");
    }
    // True when the store has any package for the id, whatever its version or install state.
    if (packageStore.getPackage(contentId) != null) {
      return true;
    }
    return false;
  }
  
  @Override
  public ContentProvider getContent(final String contentId)
  {
    // The DownloadManager is looked up only when the provider is invoked, so creating the provider
    // does not touch downloadManager; contentDatabase, however, is read immediately and throws
    // before init.
    Function0<PackageDownloader> downloaderProvider = () -> getDownloadManager$content_manager_release().getPackageDownloader(contentId);
    ContentDatabase contentDatabase = this.contentDatabase;
    if (contentDatabase == null) {
      Intrinsics.throwUninitializedPropertyAccessException("contentDatabase");
    }
    return new DefaultContentProvider(this, downloaderProvider, contentDatabase, contentId);
  }
  
  @Override
  public PackageDownloader getContentPackageDownloader(String contentId)
  {
    DownloadManager downloadManager = this.downloadManager;
    if (downloadManager == null) {
      Intrinsics.throwUninitializedPropertyAccessException("downloadManager");
    }
    return downloadManager.getPackageDownloader(contentId);
  }
  
  @Override
  public List<PackageFileWithState> getContentPackageFilesWithState(String contentId, int version)
  {
    checkInitialized();
    PackageStore packageStore = this.packageStore;
    if (packageStore == null) {
      Intrinsics.throwUninitializedPropertyAccessException("packageStore");
    }
    return packageStore.getPackageFilesWithState(contentId, version);
  }
  
  @Override
  public Completable startDownload(final String contentId, final int contentVersion, final boolean allowDownloadOnMobile)
  {
    Completable completable = Completable.fromAction(new Action() {
      @Override
      public final void run()
      {
        ensureInitialized(AndroidContentManager.this);
        // The Action below fails when init has not finished, so the download request is never
        // passed to the store in that case.
        companion.getLogger().info(() -> "startDownload[contentId=" + contentId + ", contentVersion=" + contentVersion + ", allowDownloadOnMobile=" + allowDownloadOnMobile);
        getPackageStore$content_manager_release().startDownload(contentId, contentVersion, allowDownloadOnMobile);
      }
    }).subscribeOn(contentManagerScheduler);
    return completable;
  }
  
  @Override
  public Single<Boolean> stopDownload(final String contentId)
  {
    Single<Boolean> single = Single.fromCallable(new Callable<Boolean>() {
      @Override
      public Boolean call()
      {
        ensureInitialized(AndroidContentManager.this);
        companion.getLogger().info(() -> "stopDownload[contentId=" + contentId + "]");
        // Returns the store's Boolean result unchanged.
        return getPackageStore$content_manager_release().stopDownload(contentId);
      }
    }).subscribeOn(contentManagerScheduler);
    return single;
  }
  
  @Override
  public int getDownloadProgress(String contentId, int version)
  {
    checkInitialized();
    PackageStore packageStore = this.packageStore;
    if (packageStore == null) {
      Intrinsics.throwUninitializedPropertyAccessException("packageStore");
    }
    return packageStore.getDownloadProgress(contentId, version);
  }
  
  @Override
  public Completable updateDownloadTimestamp(final String contentId)
  {
    // Waits for init first, so the ensureInitialized call inside succeeds once the state is
    // INITIALIZED. The timestamp is taken in epoch milliseconds when the action runs, not when
    // this method is called.
    Completable completable = waitForInit().andThen(Completable.fromAction(new Action() {
      @Override
      public final void run()
      {
        ensureInitialized(AndroidContentManager.this);
        getPackageStore$content_manager_release().updateDownloadTimestamp(contentId, System.currentTimeMillis());
      }
    })).subscribeOn(contentManagerScheduler);
    return completable;
  }
  
  @Override
  public List<PackageDownload> getDownloads()
  {
    checkInitialized();
    ContentDatabase contentDatabase = this.contentDatabase;
    if (contentDatabase == null) {
      Intrinsics.throwUninitializedPropertyAccessException("contentDatabase");
    }
    // Returns every download row from the DAO, with no filtering by package or state.
    return contentDatabase.packageDownloadDao().getAll();
  }
  
  @Override
  public Single<Boolean> isStorageAvailable(Storage storage)
  {
    Completable completable = waitForInit();
    StorageManager storageManager = this.storageManager;
    if (storageManager == null) {
      Intrinsics.throwUninitializedPropertyAccessException("storageManager");
    }
    Single<Boolean> single = completable.andThen(storageManager.isAvailable(storage)).subscribeOn(contentManagerScheduler);
    return single;
  }
  
  @Override
  public Observable<StorageManager.StorageChange> getStorageChanges()
  {
    StorageManager storageManager = this.storageManager;
    if (storageManager == null) {
      Intrinsics.throwUninitializedPropertyAccessException("storageManager");
    }
    // Returns the storage manager's change stream directly, without waiting for init.
    return storageManager.changes();
  }
  
  @Override
  public void addListener(ContentManagerListener listener)
  {
    // Locks the same set that the notifiers lock, so an add waits for any dispatch in progress to
    // finish.
    synchronized (listeners) {
      listeners.add(listener);
    }
  }
  
  @Override
  public void addDownloadListener(DownloadListener listener)
  {
    synchronized (downloadsListeners) {
      downloadsListeners.add(listener);
    }
  }
  
  public synchronized void removeDownloadListener(DownloadListener listener)
  {
    synchronized (downloadsListeners) {
      downloadsListeners.remove(listener);
    }
  }
  
  @Override
  public void onDownloadStart(PackageDownloader contentPackageDownloader, ContentPackage contentPackage)
  {
    // Runs the interface's default handling first, then calls each registered listener under the
    // set lock. A listener that throws stops delivery to the listeners after it.
    DownloadListener.DefaultImpls.onDownloadStart(this, contentPackageDownloader, contentPackage);
    synchronized (downloadsListeners) {
      for (DownloadListener listener : downloadsListeners) {
        listener.onDownloadStart(contentPackageDownloader, contentPackage);
      }
    }
  }
  
  @Override
  public void onDownloadProgress(ContentPackage contentPackage, int percentage, long bytesPerSecond, long remainingSeconds)
  {
    // Unlike start, stop and error, progress skips the interface default and only fans out to the
    // registered listeners.
    synchronized (downloadsListeners) {
      for (DownloadListener listener : downloadsListeners) {
        listener.onDownloadProgress(contentPackage, percentage, bytesPerSecond, remainingSeconds);
      }
    }
  }
  
  @Override
  public void onDownloadStop(PackageDownloader contentPackageDownloader, ContentPackage contentPackage)
  {
    DownloadListener.DefaultImpls.onDownloadStop(this, contentPackageDownloader, contentPackage);
    synchronized (downloadsListeners) {
      for (DownloadListener listener : downloadsListeners) {
        listener.onDownloadStop(contentPackageDownloader, contentPackage);
      }
    }
  }
  
  @Override
  public void onDownloadError(PackageDownloader contentPackageDownloader, ContentPackage contentPackage, Throwable throwable)
  {
    DownloadListener.DefaultImpls.onDownloadError(this, contentPackageDownloader, contentPackage, throwable);
    synchronized (downloadsListeners) {
      for (DownloadListener listener : downloadsListeners) {
        listener.onDownloadError(contentPackageDownloader, contentPackage, throwable);
      }
    }
  }
  
  /**
   * The state check runs when a subscriber arrives, not when this method is called. Only the first
   * subscriber that sees UNINITIALIZED moves the state to INITIALIZING and installs the given
   * components; all others wait for init.
   */
  public final Completable initialize$content_manager_release(final ContentDatabase contentDatabase, final StorageManager storageManager, final PackageStore packageStore, final DownloadManager downloadManager)
  {
    Completable completable = Completable.defer(new Callable<Completable>() {
      @Override
      public Completable call()
      {
        if (getInitState(AndroidContentManager.this).getValue() == InitializationState.UNINITIALIZED) {
          getInitState(AndroidContentManager.this).onNext(InitializationState.INITIALIZING);
          // Fields are assigned before any component starts, so the getters stop throwing from
          // here on, although checkInitialized still rejects calls until INITIALIZED.
          setStorageManager$content_manager_release(storageManager);
          setPackageStore$content_manager_release(packageStore);
          setContentDatabase$content_manager_release(contentDatabase);
          setDownloadManager$content_manager_release(downloadManager);
          // Components start one after another: storage, package store, the package-change
          // subscription, then downloads. If any step fails, the error propagates and the state
          // stays INITIALIZING, so waitForInit callers keep waiting.
          return storageManager.initialize()
              .andThen(packageStore.initialize())
              .andThen(listenForPackageChangesStatic(AndroidContentManager.this))
              .andThen(downloadManager.initialize())
              .doOnComplete(new Action() {
                @Override
                public final void run()
                {
                  getInitState(AndroidContentManager.this).onNext(InitializationState.INITIALIZED);
                }
              });
        }
        // Initialization already started elsewhere, so only wait for it to finish
        return waitForInit();
      }
    });
    return completable;
  }
  
  private final Completable listenForPackageChanges()
  {
    Completable completable = Completable.fromAction(new Action() {
      @Override
      public final void run()
      {
        // observeOn moves listener callbacks onto the io scheduler, off the thread on which the
        // store emits.
        Flowable<PackageChange> packageChanges = getPackageStore$content_manager_release().packageChanges().observeOn(Schedulers.io());
        Flowable<PackageChange.PackageStateChanged> stateChanges = packageChanges.ofType(PackageChange.PackageStateChanged.class);
        Function1<PackageChange.PackageStateChanged, Unit> onStateChanged = packageChange -> {
          ContentPackage contentPackage = packageChange.getContentPackage();
          PackageInstallState oldState = packageChange.getOldState();
          PackageInstallState newState = packageChange.getNewState();
          notifyStaticContentPackageStateChanges(AndroidContentManager.this, contentPackage, oldState, newState, null);
          return Unit.INSTANCE;
        };
        // Errors go to PackageChangeErrorHandler and completion is ignored. The returned
        // disposable is not kept, so the subscription lasts as long as the stream. Because this
        // Action completes right after subscribing, init does not wait for any change.
        SubscribersKt.subscribeBy(stateChanges, PackageChangeErrorHandler.INSTANCE, () -> Unit.INSTANCE, onStateChanged);
      }
    });
    return completable;
  }
  
  private final void notifyContentPackageStateChanges(ContentPackage contentPackage, PackageInstallState oldState, PackageInstallState newState, Object extra)
  {
    // Each listener is called with the lock held, so a slow listener delays both the other
    // listeners and any addListener call.
    synchronized (listeners) {
      for (ContentManagerListener listener : listeners) {
        listener.onContentPackageStateChanged(contentPackage, oldState, newState, extra);
      }
    }
  }
  
  private final boolean moveTo(File file, File targetFile)
  {
    try
    {
      File parentFile = targetFile.getParentFile();
      // Creates missing parent folders first; if that fails, it returns false without trying the
      // move.
      if ((!parentFile.exists()) && (!parentFile.mkdirs())) {
        return false;
      }
      if (file.renameTo(targetFile)) {
        return true;
      }
      // Renaming fails across file systems, so fall back to copy and delete
      if (FilesKt.copyRecursively(file, targetFile, true, (f, e) -> OnErrorAction.TERMINATE)) {
        FilesKt.deleteRecursively(file);
        return true;
      }
    }
    catch (Exception e)
    {
      // Any exception is logged and turned into a false return, so callers never see it.
      companion.getLogger().error(e, new MoveFileErrorMessage(file, targetFile));
    }
    return false;
  }
  
  private final void checkInitialized()
  {
    // The message names the current state, for example "Cannot perform action in state
    // INITIALIZING".
    if (initState.getValue() != InitializationState.INITIALIZED) {
      throw new IllegalStateException("Cannot perform action in state " + initState.getValue());
    }
  }
  
  public static final class Companion
    extends KLogging
  {
    private Companion() {}
    
    /**
     * Static bridge that the mask constructor uses to reach the private scheduler getter.
     */
    public static final Scheduler getDefaultScheduler(Companion companion)
    {
      return companion.getContentManagerScheduler();
    }
    
    private final Scheduler getContentManagerScheduler()
    {
      Scheduler scheduler = Schedulers.io();
      return scheduler;
    }
    
    /**
     * Synchronized on the companion, so concurrent first calls create only one instance; the
     * application from the first call is kept and later arguments are ignored.
     */
    public final synchronized AndroidContentManager getInstance(Application application)
    {
      AndroidContentManager androidContentManager = AndroidContentManager.getInstanceOrNull();
      if (androidContentManager == null) {
        // Passing mask 2 makes the constructor ignore the null scheduler and use Schedulers.io.
        androidContentManager = new AndroidContentManager(application, null, 2);
        AndroidContentManager.setInstance(androidContentManager);
      }
      return androidContentManager;
    }
  }
}
