/*
 * Keeps the device's storages in the database and reports mounts and ejects. initialize enumerates
 * the storages, upserts each one, migrates any legacy packages.json found in it, and then starts
 * listening for media broadcasts. The receiver turns each broadcast into an Action. onMediaAction
 * handles that Action on an IO thread and republishes it as a StorageChange on changes. Lookups
 * read the database, and availability is judged at each call by whether the storage folder is a
 * directory.
 */
package com.raltalor.purple.android.content.manager

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.raltalor.purple.android.content.StorageManager
import com.raltalor.purple.android.content.StorageManager.StorageChange
import com.raltalor.purple.android.content.manager.database.ContentDatabase
import com.raltalor.purple.android.content.manager.database.Storage
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import mu.KLogging
import java.io.File
import java.util.UUID

/**
 * The storages of the device: found by the [StorageEnumerator], kept in the table `storages`, available while their
 * folder exists; media mount and eject broadcasts are passed on as [StorageChange]s.
 */
class AndroidStorageManager(
    private val application: Application,
    private val database: ContentDatabase,
    private val storageEnumerator: StorageEnumerator
) : StorageManager {

    companion object : KLogging()

    /** Content of `<storage>/content/info.json`: the storage id. */
    data class StoragePathsJson(val path: String = UUID.randomUUID().toString())

    private val changes = PublishSubject.create<StorageChange>()

    /**
     * Created on first access, which initialize triggers when it subscribes to the receiver's
     * actions.
     */
    private val mediaMountReceiver: MediaMountReceiver by lazy(MediaMountReceiverFactory.INSTANCE)

    override fun initialize(): Completable = storageEnumerator.enumerateStorages().doOnSuccess { storages ->
        logger.debug(InitLogMessage.INSTANCE)
        storages.forEach {
            database.storageDao().upsert(it)
            migrate(it)
        }
        // the broadcasts come on the main thread, the storages are looked up in the database off it
        mediaMountReceiver.actions.observeOn(Schedulers.io()).subscribe { onMediaAction(it) }
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_MEDIA_MOUNTED)
            addAction(Intent.ACTION_MEDIA_EJECT)
            addAction(Intent.ACTION_MEDIA_UNMOUNTED)
            // Media broadcasts carry a file: data URI, and a filter without a matching scheme
            // would not receive them.
            addDataScheme("file")
        }
        /**
         * The actions subject is a PublishSubject, which drops anything emitted with no
         * subscriber; subscribing before registering the receiver means no broadcast is lost.
         */
        application.registerReceiver(mediaMountReceiver, filter)
    }.ignoreElement()

    /** Moves the packages of a legacy `<storage>/content/packages.json` into the database, then renames the file. */
    private fun migrate(storage: Storage) {
        val file = File(storage.path, "packages.json")
        // Only a regular file triggers the migration, so storages without the file, or already
        // migrated, are skipped.
        if (!file.isFile) {
            return
        }
        logger.info(MigrationMessage(storage))
        try {
            PackageSyncTask(AndroidContentManager.getInstance(application).`getPackageStore$content_manager_release`(), file, storage).run()
            logger.info(MigratedMessage(storage))
            // Renaming after the sync keeps the next initialize from migrating again; on failure
            // the file stays, so the migration is tried again at the next start.
            file.renameTo(File(storage.path, "packages.json.old"))
        } catch (e: Exception) {
            logger.error(e, MigrationFailedMessage(storage, e))
        }
    }

    private fun onMediaAction(action: MediaMountReceiver.Action) {
        when (action) {
            is MediaMountReceiver.Action.Mount -> {
                logger.info(MountMessage(action))
                // blockingGet re-enumerates synchronously, which is why the actions are observed
                // on an IO thread.
                storageEnumerator.enumerateStorages().blockingGet()
                    .filter { StoragePathMatcher<Storage>(action).test(it) }
                    .forEach {
                        database.storageDao().upsert(it)
                        changes.onNext(MountChangeMapper.INSTANCE.apply(it))
                    }
            }
            is MediaMountReceiver.Action.Eject -> {
                logger.info(EjectMessage(action))
                // Ejected storages are matched by path prefix and stay in the table; for example,
                // ejecting /mnt/usb reports a storage at /mnt/usb/data.
                database.storageDao().getAll().filter { it.path.startsWith(action.path.path) }
                    .forEach { changes.onNext(StorageChange.Eject(it)) }
            }
        }
    }

    /**
     * hide keeps callers from casting back to the subject and emitting on it.
     */
    override fun changes(): Observable<StorageChange> = changes.hide()

    override fun getAvailableStorages(): Single<List<Storage>> =
        Single.fromCallable { database.storageDao().getAll().filter { File(it.path).isDirectory } }

    /**
     * A null from getStorage becomes an empty Maybe.
     */
    override fun storage(id: String): Maybe<Storage> = Maybe.fromCallable { getStorage(id) }

    override fun getStorages(): Single<List<Storage>> = Single.fromCallable { database.storageDao().getAll() }

    /**
     * Blocking lookup, unlike storage, which defers the lookup until it is subscribed.
     */
    override fun getStorage(id: String): Storage? = database.storageDao().findById(id)

    override fun isAvailable(storage: Storage): Single<Boolean> = Single.fromCallable { File(storage.path).isDirectory }

    /** Receives the media mount broadcasts and hands them on as [Action]s. */
    class MediaMountReceiver : BroadcastReceiver() {

        sealed class Action(val path: File) {
            class Mount(path: File) : Action(path)
            class Eject(path: File) : Action(path)

            override fun toString() = "${javaClass.simpleName}($path)"
        }

        val actions: PublishSubject<Action> = PublishSubject.create()

        override fun onReceive(context: Context, intent: Intent) {
            logger.debug(IntentReceivedMessage(intent))
            val path = File(intent.data?.path ?: return)
            // MEDIA_MOUNTED gives Mount, while EJECT and UNMOUNTED both give Eject; an intent
            // without a data path is dropped.
            actions.onNext(if (intent.action == Intent.ACTION_MEDIA_MOUNTED) Action.Mount(path) else Action.Eject(path))
        }
    }
}
