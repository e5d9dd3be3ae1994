/*
 * Shows a download or preview entry for one issue as an animated storytelling scene with a status
 * text under it. The holder builds its engine on the first bind. Once the engine reports ready, it
 * subscribes to the issue's state and moves the stage to the scene and text that fit that state.
 * Adapter attach and detach calls start and pause playback, and clearListener tears the engine
 * down. A tap on the container, or the engine's download action URL, goes through openPreview.
 * openPreview either selects the issue or, when offline, reports that and shows the error scene.
 */
package com.raltalor.purple.android.kiosk.purple.preview;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.connectivity.ConnectivityService;
import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.kiosk.IssueState;
import com.raltalor.purple.android.kiosk.purple.model.catalog.BaseIssue;
import com.raltalor.purple.android.kiosk.purple.model.catalog.PreviewIssue;
import com.raltalor.purple.storytellingengine.android.ActionListener;
import com.raltalor.purple.storytellingengine.android.DisplayInfo;
import com.raltalor.purple.storytellingengine.android.EngineListener;
import com.raltalor.purple.storytellingengine.android.StorytellingConfig;
import com.raltalor.purple.storytellingengine.android.StorytellingEngine;
import com.raltalor.purple.storytellingengine.android.layout.DefaultStorytellingEventListener;
import com.raltalor.purple.storytellingengine.android.widget.AbstractWidgetController;
import com.raltalor.purple.storytellingengine.android.widget.action.ActionUrlAction;
import com.raltalor.purple.storytellingengine.android.widget.action.WidgetAction;
import com.raltalor.purple.storytellingengine.android.widget.stage.StageController;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DownloadPreviewViewHolder extends BaseViewHolder<BaseIssue>
        implements View.OnClickListener, ActionListener, EngineListener {

    private static final Logger logger = LoggerFactory.getLogger(DownloadPreviewViewHolder.class);

    /**
     * Holds the issue-state subscription made in onEngineReady; it is cleared only in
     * clearListener.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final IssueContentManager kioskStore;
    private final ConnectivityService connectivity;

    /**
     * Created lazily in setIssue and set back to null in clearListener, so a recycled holder
     * builds a fresh engine on its next bind.
     */
    private StorytellingEngine storyEngine;
    /**
     * Read by the state subscription and by openPreview; null after clearListener.
     */
    private BaseIssue issue;
    private final Context context;
    private final View downloadUiContainer;
    private final ViewGroup storytellingContainer;
    private final View downloadContainer;
    private final TextView downloadStateText;
    private final TextView previewText;

    public DownloadPreviewViewHolder(final View itemView,
                                     IssueContentManager kioskStore,
                                     ConnectivityService connectivity) {
        super(itemView);
        final Context context = itemView.getContext();
        this.kioskStore = kioskStore;
        this.connectivity = connectivity;

        this.context = context;
        this.downloadUiContainer = itemView.findViewById(R.id.container_download_ui);
        // Kept invisible until the first scene jump in showStatus finishes, whether it succeeds or
        // fails.
        this.downloadUiContainer.setVisibility(View.INVISIBLE);
        this.storytellingContainer = itemView.findViewById(R.id.container_storytelling);
        this.downloadContainer = itemView.findViewById(R.id.container_download);
        this.downloadStateText = itemView.findViewById(R.id.txt_preview_download_state);
        this.previewText = itemView.findViewById(R.id.txt_preview);
        // A tap anywhere on the download container goes through openPreview, the same path as the
        // engine's download action.
        this.downloadContainer.setOnClickListener(this);
    }

    @Override
    public void bind(BaseIssue issue) {
        setIssue(issue);
    }

    /**
     * The engine setup runs only while storyEngine is null, so rebinding an existing holder just
     * swaps the issue and the label. The context must be an Activity, because it is cast to one
     * for DisplayInfo.forActivity. The -1, -1 arguments are MATCH_PARENT for width and height, so
     * the engine view fills the container. Playback stays off until onAttached. The engine loads a
     * fixed scene file, and onEngineReady then starts the state subscription. The label reads
     * preview for a PreviewIssue and issue for any other BaseIssue.
     */
    public void setIssue(final BaseIssue issue) {
        if (storyEngine == null) {
            StorytellingConfig storytellingConfig = new StorytellingConfig.Builder()
                    .setEventListener(new DefaultStorytellingEventListener())
                    .setResourceStore(new AssetFileProvider(context, "purple_kiosk_cloud"))
                    .setEngineListener((EngineListener) this)
                    .setActionListener((ActionListener) this)
                    .build();
            Activity activity = (Activity) context;
            storyEngine = DisplayInfo.forActivity(activity).getOrCreateEngine(storytellingConfig);
            storyEngine.setPlayWhenReady(false);
            storytellingContainer.addView(storyEngine.getView(), -1, -1);
            storyEngine.load("page-BA3B55D8-A567-498A-8B3E-CB63111EF354.stxml");
        }
        this.issue = issue;
        previewText.setText(issue instanceof PreviewIssue ? R.string.preview : R.string.issue);
    }

    @Override
    public void onAttached() {
        super.onAttached();
        if (storyEngine != null) {
            storyEngine.setPlayWhenReady(true);
        }
    }

    @Override
    public void onDetached() {
        if (storyEngine != null) {
            storyEngine.setPlayWhenReady(false);
        }
        super.onDetached();
    }

    @Override
    public void clearListener() {
        disposables.clear();
        if (storyEngine != null) {
            storyEngine.setPlayWhenReady(false);
            storyEngine.destroy();
            storyEngine = null;
            storytellingContainer.removeAllViews();
        }
        super.clearListener();
        issue = null;
        listener = null;
    }

    @Override
    public void onClick(final View v) {
        openPreview();
    }

    @Override
    public void onEngineReady(StorytellingEngine engine) {
        disposables.add(
                kioskStore
                        .observeIssueState(issue)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::updateIssueState, DownloadPreviewViewHolder::logError)
        );
    }

    /**
     * Maps install state, and for partial installs also download state, onto one of three status
     * displays. For example, INCOMPLETE with FAILED shows the error scene, INCOMPLETE with PAUSED
     * shows tap to download, and COMPLETELY_INSTALLED shows the downloading text. Download states
     * not listed here leave the display unchanged.
     */
    private void updateIssueState(IssueState state) throws Exception {
        switch (state.getInstallState()) {
            case PARTIALLY_INSTALLED:
            case INCOMPLETE:
                switch (state.getDownloadState()) {
                    case IDLE:
                    case QUEUED:
                    case DOWNLOADING:
                    case PAUSING:
                        showDownloading();
                        break;
                    case FAILED:
                        showError();
                        break;
                    case PAUSED:
                        showTapToDownload();
                        break;
                }
                break;
            case NOT_INSTALLED:
                showTapToDownload();
                break;
            case INDEXING:
            case COMPLETELY_INSTALLED:
                showDownloading();
                break;
            case TEMPORARILY_UNAVAILABLE:
                showError();
                break;
        }
    }

    private static void logError(Throwable e) throws Exception {
        logger.warn("Error during issue state: {}", e.getMessage(), e);
    }

    @Override
    public void onEngineLoading(String sceneId, StorytellingEngine engine) {
    }

    @Override
    public void onEngineLoadFailed(String sceneId, Throwable error) {
    }

    @Override
    public void onEngineStartPlaying(StorytellingEngine engine) {
    }

    @Override
    public void onEngineStopPlaying(StorytellingEngine engine) {
    }

    @Override
    public void onEngineDestroyed(StorytellingEngine engine) {
    }

    @Override
    public void onAction(WidgetAction action) {
        if (action instanceof ActionUrlAction) {
            ActionUrlAction pixel = (ActionUrlAction) action;
            if ("pkapp://action/downloadPreviewIssue".equals(pixel.getUrl())) {
                openPreview();
            }
        }
    }

    /**
     * Uses the same scene as showDownloading; the two differ only in the status text.
     */
    private void showTapToDownload() {
        showStatus("ppe_7F79AA09-6AF9-46A9-BCDD-060A6F7B9A01", R.string.tap_to_download);
    }

    private void showDownloading() {
        showStatus("ppe_7F79AA09-6AF9-46A9-BCDD-060A6F7B9A01", R.string.downloading);
    }

    private void showError() {
        showStatus("ppe_A241B8DA-C918-479B-9114-75270E908887", R.string.error_tap_to_retry);
    }

    /**
     * Does nothing if there is no engine, or if its root stage is missing or already destroyed.
     * Playback is turned on before the jump so the target scene can run. Both jump callbacks make
     * the download UI visible, so a failed jump still reveals the status text. The text is set
     * right away rather than when the jump finishes.
     */
    private void showStatus(String sceneId, final int stringResId) {
        if (storyEngine != null) {
            StageController stage = storyEngine.getRootStage();
            if (stage != null && stage.getState() != AbstractWidgetController.WidgetState.DESTROYED) {
                View downloadUi = downloadUiContainer;
                storyEngine.setPlayWhenReady(true);
                stage.jumpToScene(sceneId, new StageController.JumpCallback() {
                    @Override
                    public void onComplete() {
                        downloadUi.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFailed() {
                        downloadUi.setVisibility(View.VISIBLE);
                    }
                });

                downloadStateText.setText(context.getString(stringResId));
            }
        }
    }

    /**
     * Does nothing without a listener, which is the case before setListener and after
     * clearListener. When online it passes the current issue on. When offline it reports the tap
     * and switches this holder to the error scene.
     */
    private void openPreview() {
        if (listener != null) {
            if (connectivity.isConnected()) {
                listener.onIssueSelected(issue);
            } else {
                listener.onOfflineTapped();
                showError();
            }
        }
    }
}
