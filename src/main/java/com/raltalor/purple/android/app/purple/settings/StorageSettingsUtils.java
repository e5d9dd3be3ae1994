/*
 * Builds a live stream of per-storage usage summaries for completed issue packages. Each storage
 * is checked for availability. Its downloaded packages that are neither promo content nor channel
 * issues are matched to catalog issues and sized by walking their directories on disk, and the
 * results are folded into a StorageUsageInfo. storageUsageInfo drives the whole pipeline and
 * reruns it whenever a storage or package change is signalled. manageablePackagesWithSize does the
 * per-storage package work, and manageablePackages drops the sizes from its result. The nested
 * Function and Predicate classes are pipeline steps that either hold no state or capture the one
 * storage or package they pair with.
 */
package com.raltalor.purple.android.app.purple.settings;

import com.raltalor.purple.android.app.purple.bundles.PackageBundlesKt;
import com.raltalor.purple.android.content.ContentManager;
import com.raltalor.purple.android.content.PackageChange;
import com.raltalor.purple.android.content.StorageManager;
import com.raltalor.purple.android.content.manager.database.ContentPackage;
import com.raltalor.purple.android.content.manager.database.PackageFilesKt;
import com.raltalor.purple.android.content.manager.database.Storage;
import com.raltalor.purple.android.kiosk.KioskManager;
import com.raltalor.purple.android.kiosk.purple.model.ContentIdKt;
import com.raltalor.purple.android.kiosk.purple.model.catalog.BaseIssue;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Issue;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.Maybe;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

import mu.KLogger;
import mu.KotlinLogging;

public final class StorageSettingsUtils {
    private static final KLogger logger = KotlinLogging.INSTANCE.logger("StorageSettingsUtils");

    /**
     * Storages are handled one at a time with concatMapSingle, so the emitted list keeps the input
     * storage order. toList gathers one pass into a single list. repeatWhen resubscribes to the
     * whole chain each time a change signal arrives. distinctUntilChanged then suppresses a
     * recomputed list that is equal to the previous one.
     */
    public static final Flowable<List<StorageUsageInfo>> storageUsageInfo(Single<List<Storage>> storages, final ContentManager contentManager, final KioskManager kioskManager) {
        // Each repeat subscribes to storages again, so a changed storage list is only picked up if
        // that Single recomputes on subscription.
        Flowable<List<StorageUsageInfo>> result = storages.subscribeOn(Schedulers.io()).flattenAsFlowable(StorageListPassThrough.INSTANCE).concatMapSingle(new Function<Storage, Single<Pair<Storage, Boolean>>>() {
            @Override
            public Single<Pair<Storage, Boolean>> apply(Storage storage) {
                // The availability Single emits only a Boolean, so the storage is paired back in
                // for the next step.
                return contentManager.isStorageAvailable(storage).map(new StoragePairMapper(storage));
            }
        }).concatMapSingle(new Function<Pair<Storage, Boolean>, Single<StorageUsageInfo>>() {
            @Override
            public Single<StorageUsageInfo> apply(Pair<Storage, Boolean> storageAndAvailability) {
                final Storage storage = storageAndAvailability.getFirst();
                final Boolean available = storageAndAvailability.getSecond();
                // Packages are collected and sized whether or not the storage is available; the
                // flag is only copied into the result.
                Single<List<Pair<IssueContentPackage, Long>>> manageablePackagesWithSize = StorageSettingsUtils.manageablePackagesWithSize(contentManager, kioskManager, storage);
                return manageablePackagesWithSize.map(new Function<List<Pair<IssueContentPackage, Long>>, StorageUsageInfo>() {
                    @Override
                    public StorageUsageInfo apply(List<Pair<IssueContentPackage, Long>> packagesWithSize) {
                        // Sum of the sizes of all manageable packages on this storage
                        long usage = SequencesKt.sumOfLong(SequencesKt.map(CollectionsKt.asSequence(packagesWithSize), new Function1<Pair<IssueContentPackage, Long>, Long>() {
                            @Override
                            public Long invoke(Pair<IssueContentPackage, Long> it) {
                                return it.getSecond().longValue();
                            }
                        }));
                        Storage storage2 = storage;
                        // Free space is read live from the root directory on every pass, while
                        // total space comes from the Storage object.
                        long currentFree = storage2.getRootDirectory().getUsableSpace();
                        long totalSpace = storage.getTotalSpace();
                        // The count is taken after the promo, catalog-lookup and channel filters,
                        // so it matches the packages summed into usage.
                        int size = packagesWithSize.size();
                        Boolean available2 = available;
                        boolean booleanValue = available2.booleanValue();
                        return new StorageUsageInfo(storage2, currentFree, totalSpace, size, usage, booleanValue);
                    }
                });
            }
        }).toList().repeatWhen(new Function<Flowable<Object>, Flowable<Unit>>() {
            // Recomputes the usage info whenever a storage or a package changes
            @Override
            public Flowable<Unit> apply(Flowable<Object> it) {
                // Both change streams are reduced to Unit because only the fact that something
                // changed matters. LATEST keeps only the newest storage change when downstream is
                // slower.
                return contentManager.getStorageChanges().toFlowable(BackpressureStrategy.LATEST).map(new Function<StorageManager.StorageChange, Unit>() {
                    @Override
                    public Unit apply(StorageManager.StorageChange it2) {
                        return Unit.INSTANCE;
                    }
                }).mergeWith(contentManager.getPackageChanges().map(new Function<PackageChange, Unit>() {
                    @Override
                    public Unit apply(PackageChange it2) {
                        return Unit.INSTANCE;
                    }
                }));
            }
        }).distinctUntilChanged();
        return result;
    }

    /**
     * Identity mapping that lets flattenAsFlowable emit each storage of the list as its own item.
     */
    static final class StorageListPassThrough implements Function<List<Storage>, List<Storage>> {
        public static final StorageListPassThrough INSTANCE = new StorageListPassThrough();

        @Override
        public List<Storage> apply(List<Storage> it) {
            return it;
        }
    }

    /**
     * Holds the storage captured for one availability check.
     */
    static final class StoragePairMapper implements Function<Boolean, Pair<Storage, Boolean>> {
        final Storage storage;

        StoragePairMapper(Storage storage) {
            this.storage = storage;
        }

        @Override
        public Pair<Storage, Boolean> apply(Boolean it) {
            return TuplesKt.to(this.storage, it);
        }
    }

    /**
     * Identity mapping that lets flattenAsFlowable emit each completed package as its own item.
     */
    static final class PackageListPassThrough implements Function<List<ContentPackage>, List<ContentPackage>> {
        public static final PackageListPassThrough INSTANCE = new PackageListPassThrough();

        @Override
        public List<ContentPackage> apply(List<ContentPackage> it) {
            return it;
        }
    }

    /**
     * Keeps only packages that PromoContentKt does not mark as promo content.
     */
    static final class NonPromoContentFilter implements Predicate<ContentPackage> {
        public static final NonPromoContentFilter INSTANCE = new NonPromoContentFilter();

        @Override
        public boolean test(ContentPackage contentPackage) {
            return !PromoContentKt.isPromoContent(contentPackage);
        }
    }

    /**
     * Joins a catalog issue with the package it was looked up for.
     */
    static final class IssueContentPackageMapper implements Function<Issue, IssueContentPackage> {
        final ContentPackage contentPackage;

        IssueContentPackageMapper(ContentPackage contentPackage) {
            this.contentPackage = contentPackage;
        }

        @Override
        public IssueContentPackage apply(Issue it) {
            // IssueContentPackage takes a BaseIssue, so the looked-up Issue is cast. An Issue of
            // any other type raises ClassCastException and errors the Single.
            BaseIssue baseIssue = (BaseIssue) it;
            ContentPackage contentPackage = this.contentPackage;
            return new IssueContentPackage(baseIssue, contentPackage);
        }
    }

    /**
     * Drops packages whose issue PackageBundlesKt reports as a channel issue.
     */
    static final class NonChannelIssueFilter implements Predicate<IssueContentPackage> {
        public static final NonChannelIssueFilter INSTANCE = new NonChannelIssueFilter();

        @Override
        public boolean test(IssueContentPackage it) {
            return !PackageBundlesKt.isChannelIssue(it.getIssue());
        }
    }

    /**
     * Keeps only the package half of each pair, in the same order. The list is presized to the
     * input size.
     */
    static final class PackagesOnlyMapper implements Function<List<Pair<IssueContentPackage, Long>>, List<IssueContentPackage>> {
        public static final PackagesOnlyMapper INSTANCE = new PackagesOnlyMapper();

        @Override
        public List<IssueContentPackage> apply(List<Pair<IssueContentPackage, Long>> packagesWithSize) {
            List<Pair<IssueContentPackage, Long>> list = packagesWithSize;
            ArrayList<IssueContentPackage> arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
            Iterator<Pair<IssueContentPackage, Long>> it = list.iterator();
            while (it.hasNext()) {
                arrayList.add(it.next().getFirst());
            }
            return arrayList;
        }
    }

    /**
     * Same selection as manageablePackagesWithSize, minus the disk sizes, for callers that only
     * need the packages.
     */
    public static final Single<List<IssueContentPackage>> manageablePackages(ContentManager contentManager, KioskManager kioskManager, Storage storage) {
        Single<List<IssueContentPackage>> packages = manageablePackagesWithSize(contentManager, kioskManager, storage).map(PackagesOnlyMapper.INSTANCE);
        return packages;
    }

    /**
     * Completed packages on the given storage are filtered and looked up in order via
     * concatMapMaybe. getIssueById returns a Maybe, so a package whose issue is not found
     * completes empty and is left out. Sizing walks the disk synchronously inside map.
     */
    public static final Single<List<Pair<IssueContentPackage, Long>>> manageablePackagesWithSize(ContentManager contentManager, final KioskManager kioskManager, final Storage storage) {
        Single<List<Pair<IssueContentPackage, Long>>> packagesWithSize = contentManager.getCompletedPackages(storage).subscribeOn(Schedulers.io()).flattenAsFlowable(PackageListPassThrough.INSTANCE).filter(NonPromoContentFilter.INSTANCE).concatMapMaybe(new Function<ContentPackage, Maybe<IssueContentPackage>>() {
            @Override
            public Maybe<IssueContentPackage> apply(ContentPackage contentPackage) {
                // The catalog issue id is derived from the package id, so the package id must
                // carry a parseable issue id.
                return kioskManager.getIssueById(ContentIdKt.getIssueId(contentPackage.getId())).map(new IssueContentPackageMapper(contentPackage));
            }
        }).filter(NonChannelIssueFilter.INSTANCE).map(new Function<IssueContentPackage, Pair<IssueContentPackage, Long>>() {
            @Override
            public Pair<IssueContentPackage, Long> apply(IssueContentPackage issueContentPackage) {
                // Size on disk: total length of all regular files in the package directory
                Sequence<File> files = FilesKt.walkTopDown(PackageFilesKt.getPathForContentPackageVersion(storage, issueContentPackage.getContentPackage()));
                // Directories are skipped because only file lengths count toward the size.
                Sequence<Long> sizes = SequencesKt.map(SequencesKt.filter(files, new Function1<File, Boolean>() {
                    @Override
                    public Boolean invoke(File file) {
                        return file.isFile();
                    }
                }), new Function1<File, Long>() {
                    @Override
                    public Long invoke(File file) {
                        return file.length();
                    }
                });
                // sumOfLong gives 0 for a directory with no files. For example, files of 1,000 and
                // 2,500 bytes, one of them in a subfolder, give a size of 3,500.
                return TuplesKt.to(issueContentPackage, Long.valueOf(SequencesKt.sumOfLong(sizes)));
            }
        }).toList();
        return packagesWithSize;
    }
}
