package com.raltalor.purple.android.content;

import com.raltalor.purple.android.content.manager.database.Storage;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Manages the storages of the file system.
 */
public interface StorageManager {

    /**
     * Initializes the StorageManager.
     *
     * @return a completable
     */
    Completable initialize();

    /**
     * Receive changes in available storages.
     *
     * @return observable of storage changes
     */
    Observable<StorageChange> changes();

    /**
     * @return available storages in a single
     */
    Single<List<Storage>> getAvailableStorages();

    /**
     * Looks up the {@link com.raltalor.purple.android.content.manager.database.Storage} with the given id.
     *
     * @param id of the storage
     * @return maybe emitting the storage if it is known
     */
    Maybe<Storage> storage(String id);

    /**
     * @return a single eventually emitting a list of storages known to the system
     */
    Single<List<Storage>> getStorages();

    /**
     * Gets a storage if it is known, otherwise it returns <code>null</code>
     *
     * @param id of the storage to get
     * @return a storage if it is known, otherwise it returns <code>null</code>
     */
    Storage getStorage(String id);

    /*
     * Checks and returns if the given {@code storage} is currently accessible
     *
     * @param storage {@link Storage} to check
     * @return {@code true} if the {@code storage} is still accessible, {@code false} otherwise
     */
    Single<Boolean> isAvailable(Storage storage);

    /**
     * Represents a single change in the states of the known storages.
     */
    public abstract static class StorageChange {

        /**
         * Private so that only the nested Mount and Eject can extend StorageChange, which makes an
         * instanceof check over these two cover every change.
         */
        private StorageChange() {
        }

        /**
         * A new storage was mounted on the device.
         */
        public final static class Mount extends StorageChange {

            private final Storage storage;

            /**
             * Creates a StorageChange indicating that the {@code storage} was mounted.
             *
             * @param storage that was mounted
             */
            public Mount(@NotNull Storage storage) {
                super();
                this.storage = storage;
            }

            public Storage getStorage() {
                return storage;
            }

            @Override
            public boolean equals(Object o) {
                if (this == o) {
                    return true;
                }
                // Mount is final, so instanceof here matches only another Mount; a Mount and an
                // Eject of the same storage are never equal.
                if (o instanceof Mount) {
                    Mount other = (Mount) o;
                    // Tolerates a null storage even though the constructor is annotated @NotNull,
                    // so equals cannot throw.
                    return storage == null ? other.storage == null : storage.equals(other.storage);
                }
                return false;
            }

            @Override
            public int hashCode() {
                // Matches equals: equal storages give equal hashes, and a null storage hashes to
                // 0. A Mount and an Eject of one storage share a hash but stay unequal.
                return storage != null ? storage.hashCode() : 0;
            }

            @Override
            public String toString() {
                return "Mount(storage=" + storage + ")";
            }
        }

        /**
         * Eject of the provided storage
         */
        public final static class Eject extends StorageChange {

            private final Storage storage;

            /**
             * Creates a StorageChange indicating that the {@code storage} was ejected.
             *
             * @param storage that was ejected
             */
            public Eject(@NotNull Storage storage) {
                super();
                this.storage = storage;
            }

            public Storage getStorage() {
                return storage;
            }

            @Override
            public boolean equals(Object o) {
                if (this == o) {
                    return true;
                }
                // Eject is final, so instanceof here matches only another Eject; an Eject never
                // equals a Mount of the same storage.
                if (o instanceof Eject) {
                    Eject other = (Eject) o;
                    return storage == null ? other.storage == null : storage.equals(other.storage);
                }
                return false;
            }

            @Override
            public int hashCode() {
                // Same rule as Mount.hashCode, so the two kinds collide in hashed collections but
                // equals still tells them apart.
                return storage != null ? storage.hashCode() : 0;
            }

            @Override
            public String toString() {
                return "Eject(storage=" + storage + ")";
            }
        }
    }
}
