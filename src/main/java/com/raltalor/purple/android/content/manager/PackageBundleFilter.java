/*
 * A predicate that keeps only bundles for which isPkar is true; PackageFilesKt.getPkars filters
 * with its shared instance.
 */
package com.raltalor.purple.android.content.manager;

import com.raltalor.purple.android.content.manager.database.PackageBundle;
import com.raltalor.purple.android.content.manager.database.PackageFilesKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class PackageBundleFilter extends Lambda implements Function1 {
    public static final PackageBundleFilter INSTANCE = new PackageBundleFilter();

    public final boolean isPackage(PackageBundle packageBundle) {
        return PackageFilesKt.isPkar(packageBundle);
    }

    PackageBundleFilter() {
        super(1);
    }

    @Override
    public Object invoke(Object o) {
        // Returns a boxed Boolean, as the generic signature of Function1 requires.
        return isPackage((PackageBundle) o);
    }
}
