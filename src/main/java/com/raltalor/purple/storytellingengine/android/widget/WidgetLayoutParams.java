package com.raltalor.purple.storytellingengine.android.widget;

import android.view.ViewDebug;
import android.view.ViewGroup;

/**
 * {@link android.view.ViewGroup.LayoutParams} implementation that allows
 * to position a widget in a grid.
 *
 */
public class WidgetLayoutParams extends ViewGroup.LayoutParams {

    /**
     * The horizontal grid position of the widget.
     */
    @ViewDebug.ExportedProperty(category = "layout")
    public int gridX;

    /**
     * The vertical grid position of the widget.
     */
    @ViewDebug.ExportedProperty(category = "layout")
    public int gridY;

    /**
     * Not set by the constructor, so it is false until assigned.
     */
    @ViewDebug.ExportedProperty(category = "layout")
    public boolean fixed;

    /**
     * Creates a new set of layout parameters with the given grid position.
     *
     * @param width  the width, either {@link #FILL_PARENT}, {@link #WRAP_CONTENT} or a fixed size in pixels
     * @param height the height, either {@link #FILL_PARENT}, {@link #WRAP_CONTENT} or a fixed size in pixels
     * @param gridX  the horizontal grid position
     * @param gridY  the vertical grid position
     */
    public WidgetLayoutParams(int width, int height, int gridX, int gridY) {
        // Width and height are the usual pixel or special size values. The grid position is stored
        // separately and does not affect them.
        super(width, height);
        this.gridX = gridX;
        this.gridY = gridY;
    }
}
