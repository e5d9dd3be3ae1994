/*
 * Immutable value holding what ActionUrlParser read from an action URL: the resource path after
 * the dynamic-resource prefix, embedded or modal display, an optional title and four display
 * flags. Every field is final and set once by the constructor, and the getters return them
 * unchanged.
 */
package com.raltalor.purple.android.actionurl;

import com.raltalor.purple.android.commons.view.webview.DisplayMode;

/**
 * How a {@code purple://storefront/resource/dynamic/<path>} action URL asks to show its web resource.
 */
public final class ActionUrlParams {

    private final String resourcePath;
    private final DisplayMode displayMode;
    /**
     * Null when the URL carries no title query parameter.
     */
    private final String title;
    private final boolean toolbarVisible;
    private final boolean homeVisible;
    private final boolean backVisible;
    private final boolean autoHide;

    /**
     * Package-private, so instances are made inside this package, as ActionUrlParser.parse does;
     * the booleans follow the order toolbar, home, back, autoHide.
     */
    ActionUrlParams(String resourcePath, DisplayMode displayMode, String title, boolean toolbarVisible,
                    boolean homeVisible, boolean backVisible, boolean autoHide) {
        this.resourcePath = resourcePath;
        this.displayMode = displayMode;
        this.title = title;
        this.toolbarVisible = toolbarVisible;
        this.homeVisible = homeVisible;
        this.backVisible = backVisible;
        this.autoHide = autoHide;
    }

    public String getResourcePath() {
        return resourcePath;
    }

    public DisplayMode getDisplayMode() {
        return displayMode;
    }

    public String getTitle() {
        return title;
    }

    public boolean isToolbarVisible() {
        return toolbarVisible;
    }

    public boolean isHomeVisible() {
        return homeVisible;
    }

    public boolean isBackVisible() {
        return backVisible;
    }

    public boolean isAutoHide() {
        return autoHide;
    }
}
