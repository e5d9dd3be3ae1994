/*
 * Base for view models that fetch an issue's metadata and its content bundle as RxJava Singles,
 * using the manager, loader and issue id fixed at construction.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.BaseViewModel;
import com.raltalor.purple.android.commons.bundle.ContentBundle;
import com.raltalor.purple.android.commons.view.webview.ContentBundleLoader;
import com.raltalor.purple.android.content.ContentProvider;
import com.raltalor.purple.android.kiosk.KioskManager;
import com.raltalor.purple.android.kiosk.purple.model.catalog.BaseIssue;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import mu.KLogging;

public abstract class BaseContentLoaderViewModel extends BaseViewModel {

    public static final Companion logging = new Companion();

    private final KioskManager kioskManager;

    private final ContentBundleLoader contentBundleLoader;

    private final String issueId;

    public BaseContentLoaderViewModel(KioskManager kioskManager, ContentBundleLoader contentBundleLoader, String issueId) {
        this.kioskManager = kioskManager;
        this.contentBundleLoader = contentBundleLoader;
        this.issueId = issueId;
    }

    /**
     * subscribeOn puts the lookup on the IO scheduler, and nothing here adds observeOn, so results
     * also arrive on an IO thread.
     */
    public final Single<BaseIssue> loadIssue() {
        return kioskManager.getIssueInfoById(issueId).toSingle().subscribeOn(Schedulers.io());
    }

    /**
     * Uses the same threading as loadIssue, so callers must switch threads before touching views.
     */
    public final Single<ContentBundle> loadContentBundle(ContentProvider contentProvider) {
        return contentBundleLoader.loadContentBundle(contentProvider).subscribeOn(Schedulers.io());
    }

    /**
     * Holds the logger, and the private constructor leaves the static field as its only instance.
     */
    public static final class Companion extends KLogging {

        private Companion() {
        }
    }
}
