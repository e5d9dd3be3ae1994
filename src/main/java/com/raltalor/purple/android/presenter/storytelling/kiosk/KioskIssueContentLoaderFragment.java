/*
 * Shows an installed kiosk issue: when its view is created, it takes the KioskEngine scoped to
 * this fragment, starts loading the issue and its content bundle, and then shows them or records
 * the failure. Its dependencies are set through the component passed to performInjection.
 * showProgress and hideProgress switch the contentVisible flag, which isContentVisible reports.
 * The load subscription is held in a CompositeDisposable that is cleared with the view.
 */
package com.raltalor.purple.android.presenter.storytelling.kiosk;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.raltalor.purple.android.kiosk.IssueCleanupManager;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;
import com.raltalor.purple.android.kiosk.KioskManager;
import com.raltalor.purple.android.presenter.TrackerRegistry;
import com.raltalor.purple.android.presenter.storytelling.BaseContentLoaderFragment;
import com.raltalor.purple.android.presenter.storytelling.ContentLoaderComponent;
import com.raltalor.purple.android.presenter.storytelling.GenericViewModelFactory;
import com.raltalor.purple.android.presenter.storytelling.analytics.content.ContentOpenFailedEvent;

import io.reactivex.disposables.CompositeDisposable;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads an installed issue of the kiosk and shows its pages.
 */
public class KioskIssueContentLoaderFragment extends BaseContentLoaderFragment {

    private static final Logger logger = LoggerFactory.getLogger(KioskIssueContentLoaderFragment.class);

    /**
     * These package-private fields are not assigned in this class; contentLoaderComponent.inject
     * fills them in.
     */
    KioskLifecycleManager kioskContext;
    KioskManager kioskManager;
    TrackerRegistry trackingService;
    GenericViewModelFactory<KioskEngine> viewModelFactory;
    IssueCleanupManager issueCleanupManager;

    private final CompositeDisposable disposables = new CompositeDisposable();

    private boolean contentVisible;

    @Override
    protected void performInjection(ContentLoaderComponent contentLoaderComponent) {
        contentLoaderComponent.inject(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A ViewModelProvider scoped to this fragment returns the same KioskEngine across a
        // configuration change, so a recreated view reuses it.
        final KioskEngine viewModel = new ViewModelProvider(this, viewModelFactory).get(KioskEngine.class);
        showProgress();
        disposables.add(viewModel.loadContent().subscribe(issueAndBundle -> {
            showContent(issueAndBundle.getFirst(), issueAndBundle.getSecond());
            // Tracked only on first creation; a restored fragment has a saved state and is not
            // counted again.
            if (savedInstanceState == null) {
                trackOpenIssue(getContentId(), getContentName());
            }
        }, error -> {
            // The content id fills the placeholder, and SLF4J logs the trailing error with its
            // stack trace.
            logger.warn("Could not load the content {}", getContentId(), error);
            trackingService.registerTracker(new ContentOpenFailedEvent(getContentId(), getContentName()));
            hideProgress();
        }));
    }

    @Override
    public void onDestroyView() {
        // Disposes the load before the base teardown, so a late result is not delivered after the
        // view is destroyed.
        disposables.clear();
        super.onDestroyView();
    }

    @Override
    public boolean isContentVisible() {
        return contentVisible;
    }

    @Override
    protected void trackOpenIssue(String contentId, String contentName) {
        // Ignores its arguments: KioskEngine already holds the content id and name, and the
        // provider returns the same instance that did the loading.
        new ViewModelProvider(this, viewModelFactory).get(KioskEngine.class).trackOpened();
    }

    @Override
    public Map<String, String> getTrackingParams() {
        // A capacity of 2 fits the two entries put below.
        final Map<String, String> params = new HashMap<>(2);
        params.put("contentId", getContentId());
        params.put("contentName", getContentName());
        return params;
    }

    @Override
    protected void hideProgress() {
        // Only flips the flag read by isContentVisible.
        contentVisible = true;
    }

    @Override
    protected void showProgress() {
        contentVisible = false;
    }
}
