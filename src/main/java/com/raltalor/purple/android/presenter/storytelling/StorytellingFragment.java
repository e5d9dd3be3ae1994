/*
 * Turns a page's argument Bundle into a StorytellingFragmentArguments through createArgs, and
 * feeds the page's target URL and the subclass's config to the engine. While resumed, it registers
 * itself with the subclass's MetadataManager as an action URL resolver and answers lookups from
 * the metadata Bundle in its arguments. An active flag, which starts true, gates whether engine
 * actions are forwarded to the parent. Subclasses supply the metadata manager and the base engine
 * config.
 */
package com.raltalor.purple.android.presenter.storytelling;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.raltalor.purple.android.app.metadata.MetadataManager;
import com.raltalor.purple.android.commons.bundle.Content;
import com.raltalor.purple.storytellingengine.android.StorytellingConfig;
import com.raltalor.purple.storytellingengine.android.widget.action.WidgetAction;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One page of an issue: the storytelling engine rendering the page's stage file. Actions that leave the page go to
 * the parent fragment ({@link StorytellingCallbacks}); the page's issue info resolves action URL placeholders while
 * the page is shown.
 */
public abstract class StorytellingFragment
        extends com.raltalor.purple.storytellingengine.android.StorytellingFragment<StorytellingFragment.StorytellingFragmentArguments>
        implements MetadataManager.ActionUrlResolver {

    /**
     * Used only to report pages that failed to load.
     */
    private static final Logger logger = LoggerFactory.getLogger(StorytellingFragment.class);

    /**
     * When false, onAction drops every action, so an inactive page can keep rendering without
     * driving the parent.
     */
    private boolean active = true;

    /**
     * onResume and onPause each call this, so registration is undone only if both calls reach the
     * same manager.
     */
    protected abstract MetadataManager getMetadataManager();

    protected abstract StorytellingConfig getBaseStorytellingConfig();

    public Content getContent() {
        return getOrCreateArgs().getContent();
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    protected StorytellingFragmentArguments createArgs(Bundle arguments) {
        return new StorytellingFragmentArguments(arguments);
    }

    @Override
    protected String getEngineName() {
        // The engine is named by the content's target URL; a page whose arguments carry no content
        // would throw a NullPointerException here.
        return getContent().getTargetUrl();
    }

    @Override
    protected boolean isProgressEnabled() {
        // Progress display is always on for pages.
        return true;
    }

    @Override
    protected StorytellingConfig getEngineBuilder() {
        // The subclass's config is handed to the engine unchanged.
        return getBaseStorytellingConfig();
    }

    @Override
    protected void saveEngineState(Bundle bundle) {
        // the engine's state is saved by the base class (STATE_ENGINE)
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The colour comes from the arguments; if the key was never set it reads as 0, which
        // Android treats as fully transparent.
        view.setBackgroundColor(getOrCreateArgs().getBackgroundColor());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration comes after the base resume and removal before the base pause, so the
        // resolver is only reachable while the page is resumed.
        getMetadataManager().addActionUrlResolver(this);
    }

    @Override
    public void onPause() {
        getMetadataManager().removeActionUrlResolver(this);
        super.onPause();
    }

    @Override
    public void onAction(WidgetAction action) {
        final Fragment parent = getParentFragment();
        // A null parent fails the instanceof test too, so an action is forwarded only when the
        // page is active and hosted inside a StorytellingCallbacks fragment; otherwise it is
        // silently dropped.
        if (active && parent instanceof StorytellingCallbacks) {
            ((StorytellingCallbacks) parent).performAction(action);
        }
    }

    @Override
    protected void handleError(String id, Throwable error) {
        super.handleError(id, error);
        // Runs after the base handling, so the warning is logged on top of whatever the engine
        // does with the error.
        showLoadError(id, error);
    }

    protected void showLoadError(String filename, Throwable e) {
        // Passing the Throwable last makes the logger print its stack trace along with the
        // filename.
        logger.warn("Could not load the page {}", filename, e);
    }

    @Override
    public String resolve(String key) {
        final Bundle metadata = getOrCreateArgs().getMetadata();
        // Returns null both when the page has no metadata and when the key is absent, so callers
        // cannot tell the two apart.
        return metadata != null ? metadata.getString(key) : null;
    }

    @Override
    public Map<String, String> getMetadata() {
        // Copies every metadata entry as text, for example a Bundle of issueName "Spring" and
        // pageCount 12 becomes a map of "Spring" and "12"; null values stay null.
        final Map<String, String> values = new HashMap<>();
        final Bundle metadata = getOrCreateArgs().getMetadata();
        // With no metadata Bundle the result is an empty map, never null.
        if (metadata != null) {
            for (String key : metadata.keySet()) {
                final Object value = metadata.get(key);
                values.put(key, value != null ? value.toString() : null);
            }
        }
        return values;
    }

    /**
     * The arguments of a page: the page (its content entry), its issue's info and how to show it.
     */
    public static class StorytellingFragmentArguments extends com.raltalor.purple.storytellingengine.android.StorytellingFragment.StateBundleHolder {

        private boolean previewContent;
        private Bundle metadata;
        private boolean purchasedContent;
        private Content content;
        private int backgroundColor;

        public StorytellingFragmentArguments() {
        }

        /**
         * Missing keys read as defaults: booleans false, the colour 0, and the metadata and
         * content null.
         */
        public StorytellingFragmentArguments(Bundle bundle) {
            previewContent = bundle.getBoolean("ARG_PREVIEW_CONTENT");
            metadata = bundle.getBundle("ARG_METADATA");
            purchasedContent = bundle.getBoolean("ARG_PURCHASED_CONTENT");
            content = bundle.getParcelable("ARG_CONTENT");
            backgroundColor = bundle.getInt("ARG_BACKGROUND_COLOR");
        }

        @Override
        public Bundle createBundle() {
            // Writes the same five keys the Bundle constructor reads, so a bundle made here
            // rebuilds an equal set of arguments.
            final Bundle bundle = new Bundle();
            bundle.putBoolean("ARG_PREVIEW_CONTENT", previewContent);
            bundle.putBundle("ARG_METADATA", metadata);
            bundle.putBoolean("ARG_PURCHASED_CONTENT", purchasedContent);
            bundle.putParcelable("ARG_CONTENT", content);
            bundle.putInt("ARG_BACKGROUND_COLOR", backgroundColor);
            return bundle;
        }

        public void setPreviewContent(boolean previewContent) {
            this.previewContent = previewContent;
        }

        public Bundle getMetadata() {
            return metadata;
        }

        public void setMetadata(Bundle metadata) {
            this.metadata = metadata;
        }

        public void setPurchasedContent(boolean purchasedContent) {
            this.purchasedContent = purchasedContent;
        }

        public Content getContent() {
            return content;
        }

        public void setContent(Content content) {
            this.content = content;
        }

        public int getBackgroundColor() {
            return backgroundColor;
        }

        public void setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
        }
    }
}
