/*
 * Declares the reads and writes on bundle rows, and builds an insert-or-update out of two of the
 * abstract writes.
 */
package com.raltalor.purple.android.content.manager.database;

import java.util.List;

/** DAO of the table `package_bundles`; Room's implementation is {@link PackageBundleDao_Impl}. */
public abstract class PackageBundleDao {
    public abstract void insert(PackageBundle bundle);

    public abstract long insertIgnore(PackageBundle bundle);

    public abstract int delete(PackageBundle bundle);

    public abstract void update(PackageBundle bundle);

    /**
     * A -1 from insertIgnore means the id already had a row, so update rewrites it; otherwise the
     * fresh insert stands.
     */
    public void upsert(PackageBundle bundle) {
        if (insertIgnore(bundle) == -1) {
            update(bundle);
        }
    }

    public abstract PackageBundle findById(String id);

    public abstract List<PackageBundle> findByPackageVersion(String packageId, int version);
}
