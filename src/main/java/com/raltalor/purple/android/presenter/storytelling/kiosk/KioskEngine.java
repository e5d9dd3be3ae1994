/*
 * Loads, for the reader, an issue together with the content bundle of one content id, and records
 * that the content was opened. loadContent is the read path: it chains the base class's loading of
 * the issue with the loading of the bundle and delivers the pair on the main thread. trackOpened
 * sends the analytics event, marks the content opened and stores the last content id, each as a
 * subscription whose result is not kept.
 */
package com.raltalor.purple.android.presenter.storytelling.kiosk;

import com.raltalor.purple.android.app.ByteStorage;
import com.raltalor.purple.android.commons.bundle.ContentBundle;
import com.raltalor.purple.android.commons.view.webview.ContentBundleLoader;
import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.kiosk.KioskManager;
import com.raltalor.purple.android.kiosk.purple.model.catalog.BaseIssue;
import com.raltalor.purple.android.presenter.TrackerRegistry;
import com.raltalor.purple.android.presenter.storytelling.BaseContentLoaderViewModel;
import com.raltalor.purple.android.presenter.storytelling.analytics.content.IssueContentOpenedEvent;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import kotlin.Pair;

/**
 * Loads an installed issue of the kiosk for the reader: the issue and its content bundle (pages and TOC).
 */
public class KioskEngine extends BaseContentLoaderViewModel {

    private final IssueContentManager issueContentManager;

    private final TrackerRegistry trackerRegistry;

    private final ByteStorage byteStorage;

    /**
     * Identifies the content whose bundle is loaded and tracked; it is separate from the issue id
     * passed to the base class.
     */
    private final String contentId;

    private final String contentName;

    public KioskEngine(KioskManager kioskManager, ContentBundleLoader contentBundleLoader, IssueContentManager issueContentManager, ByteStorage byteStorage, TrackerRegistry trackerRegistry, String issueId, String contentId, String contentName) {
        super(kioskManager, contentBundleLoader, issueId);
        this.issueContentManager = issueContentManager;
        this.trackerRegistry = trackerRegistry;
        this.byteStorage = byteStorage;
        this.contentId = contentId;
        this.contentName = contentName;
    }

    public Single<Pair<BaseIssue, ContentBundle>> loadContent() {
        return loadIssue()
                .flatMap(issue -> loadContentBundle(issueContentManager.getIssueContent(contentId)).map(bundle -> new Pair<>(issue, bundle)))
                .observeOn(AndroidSchedulers.mainThread());
    }

    public void trackOpened() {
        trackerRegistry.registerTracker(new IssueContentOpenedEvent(contentId, contentName));
        // onErrorComplete turns a failure to mark the content into completion, so the empty
        // subscribe never receives an error.
        issueContentManager.markContentOpened(contentId).onErrorComplete().subscribe();
        // the content opened is the app's current issue (offered by the app menu; its deletion clears it)
        byteStorage.storeLastContentIdAsync(contentId).subscribe();
    }
}
