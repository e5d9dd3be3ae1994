/*
 * Builds the info log line for one package in a multi-package move, such as "Move <package> (3 of
 * 5)" for index 2 of 5; it keeps the caller's loop context but uses only the package, index and
 * count.
 */
package com.raltalor.purple.android.content.manager;

import com.raltalor.purple.android.content.manager.database.ContentPackage;
import com.raltalor.purple.android.content.manager.database.StorageDao;
import com.raltalor.purple.android.content.manager.database.Storage;

import io.reactivex.ObservableEmitter;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

final class MovePackageProgressMessage extends Lambda implements Function0 {
    final ContentPackage contentPackage;
    /**
     * Zero-based position of the package in the list being moved, taken from the subscriber's loop
     * counter.
     */
    final int index;
    final MovePackagesSubscriber subscriber;
    final int count;
    final StorageDao packageBundleDao;
    final Storage toStorage;
    final ObservableEmitter emitter;

    @Override
    public String invoke() {
        return message();
    }

    @NotNull
    public final String message() {
        // index is zero-based but the shown number is one-based, so the first package reads "1 of
        // count".
        return "Move " + this.contentPackage + " (" + (this.index + 1) + " of " + this.count + ')';
    }

    MovePackageProgressMessage(ContentPackage contentPackage, int index, MovePackagesSubscriber subscriber, int count, StorageDao packageBundleDao, Storage toStorage, ObservableEmitter emitter) {
        super(0);
        this.contentPackage = contentPackage;
        this.index = index;
        this.subscriber = subscriber;
        this.count = count;
        this.packageBundleDao = packageBundleDao;
        this.toStorage = toStorage;
        this.emitter = emitter;
    }
}
