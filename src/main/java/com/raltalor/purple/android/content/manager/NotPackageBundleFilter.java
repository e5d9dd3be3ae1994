/*
 * A predicate that keeps bundles for which isPkar is false. PackageFilesKt.getAssets filters with
 * its shared instance, which makes it the exact complement of PackageBundleFilter.
 */
package com.raltalor.purple.android.content.manager;

import com.raltalor.purple.android.content.manager.database.PackageBundle;
import com.raltalor.purple.android.content.manager.database.PackageFilesKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class NotPackageBundleFilter extends Lambda implements Function1 {
    public static final NotPackageBundleFilter INSTANCE = new NotPackageBundleFilter();

    public final boolean isNotPackage(PackageBundle packageBundle) {
        return !PackageFilesKt.isPkar(packageBundle);
    }

    NotPackageBundleFilter() {
        super(1);
    }

    @Override
    public Object invoke(Object o) {
        // The cast makes any argument other than a PackageBundle throw ClassCastException.
        return isNotPackage((PackageBundle) o);
    }
}
