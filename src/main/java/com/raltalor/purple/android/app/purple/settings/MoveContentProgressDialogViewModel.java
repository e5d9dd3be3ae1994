/*
 * Moves every manageable package from one storage to another and shares the progress with any
 * subscriber. On its first call, moveContent asks StorageSettingsUtils.manageablePackages for the
 * source storage's packages, unwraps each to its ContentPackage and passes the list to
 * ContentManager.movePackages. The resulting MoveOperation stream is pushed into a ReplaySubject
 * of size 1. Every call returns a read-only view of that subject, so a caller that subscribes
 * again gets the latest progress followed by later updates and the terminal event. Storages passed
 * on later calls are ignored.
 */
package com.raltalor.purple.android.app.purple.settings;

import androidx.lifecycle.ViewModel;

import com.raltalor.purple.android.content.ContentManager;
import com.raltalor.purple.android.content.manager.database.ContentPackage;
import com.raltalor.purple.android.content.manager.database.Storage;
import com.raltalor.purple.android.kiosk.KioskManager;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.subjects.ReplaySubject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import mu.KLogging;

public final class MoveContentProgressDialogViewModel extends ViewModel {
    public static final Companion Companion = new Companion(null);
    private final ContentManager contentManager;
    private final KioskManager kioskManager;
    /**
     * Null until the first moveContent call; once set, it marks the move as started so the
     * pipeline is never built twice.
     */
    private Observable<ContentManager.MoveOperation> moveContentObservable;
    private final ReplaySubject<ContentManager.MoveOperation> replaySubject;

    public static final class Companion extends KLogging {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public MoveContentProgressDialogViewModel(ContentManager contentManager, KioskManager kioskManager) {
        super();
        this.contentManager = contentManager;
        this.kioskManager = kioskManager;
        // Size 1 means a late subscriber receives only the most recent MoveOperation, plus
        // completion or error if the move has ended.
        ReplaySubject<ContentManager.MoveOperation> subject = ReplaySubject.createWithSize(1);
        this.replaySubject = subject;
    }

    // The move is started only once; later callers replay the latest progress.
    public final synchronized Observable<ContentManager.MoveOperation> moveContent(Storage oldStorage, final Storage newStorage) {
        // The method is synchronized so that two concurrent first calls cannot both start a move.
        if (this.moveContentObservable == null) {
            this.moveContentObservable = (Observable) StorageSettingsUtils.manageablePackages(contentManager, kioskManager, oldStorage).flatMapObservable(new Function<List<IssueContentPackage>, Observable<ContentManager.MoveOperation>>() {
                @Override
                public Observable<ContentManager.MoveOperation> apply(List<IssueContentPackage> list) {
                    ContentManager contentManager = MoveContentProgressDialogViewModel.this.contentManager;
                    Iterable<IssueContentPackage> iterable = list;
                    // Uses the list size as the initial capacity, or 10 when the iterable is not a
                    // Collection.
                    Collection<ContentPackage> arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
                    for (IssueContentPackage manageablePackage : iterable) {
                        arrayList.add(manageablePackage.getContentPackage());
                    }
                    return contentManager.movePackages((List) arrayList, newStorage);
                }
            }).subscribeWith(this.replaySubject);
        }
        // hide keeps callers from casting the result back to the subject and pushing their own
        // values into it.
        Observable<ContentManager.MoveOperation> hide = this.replaySubject.hide();
        return hide;
    }
}
