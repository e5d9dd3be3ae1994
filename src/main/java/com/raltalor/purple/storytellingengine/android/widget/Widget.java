/*
 * Holds the parsed attributes shared by every stage widget: identity strings, position and
 * stacking, size and content size, layout mode, rotation with its pivot, opacity, style, parent
 * widget and triggers. Subclasses supply only the type string. All other state is plain get and
 * set, and triggers are kept in the order they are added.
 */
package com.raltalor.purple.storytellingengine.android.widget;

import com.raltalor.purple.storytellingengine.android.StorytellingComponent;
import com.raltalor.purple.storytellingengine.android.widget.style.WidgetStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * The model of a stage element: the attributes every widget of a stage file has.
 */
public abstract class Widget extends StorytellingComponent {

    private String identifier;
    private String alias;
    private String name;
    private int x;
    private int y;
    private int z;
    private int viewPosition;
    private int width;
    private int height;
    private int contentsWidth;
    private int contentsHeight;
    /**
     * Defaults to absolute layout, so a widget fills its parent only when MATCH_PARENT is set
     * explicitly.
     */
    private LayoutMode layoutMode = LayoutMode.ABSOLUTE;
    private float rotationX;
    private float rotationY;
    private float rotation;
    /**
     * Rotation centers start at 0.5, the same default a key frame uses for its centerX and
     * centerY.
     */
    private float rotationCenterX = 0.5f;
    private float rotationCenterY = 0.5f;
    /**
     * Starts fully opaque (1).
     */
    private float alpha = 1f;
    private WidgetStyle style;
    /**
     * Stays null until setParent is called.
     */
    private Widget parent;
    /**
     * Final list: triggers are only appended, never replaced, and getTriggers hands out this same
     * list, so changes made through it show up here.
     */
    private final List<Trigger> triggers = new ArrayList<>();

    public abstract String getType();

    /**
     * Returns the same string as getType unless a subclass overrides it.
     */
    public String getTypeName() {
        return getType();
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getZ() {
        return z;
    }

    public void setZ(int z) {
        this.z = z;
    }

    public int getViewPosition() {
        return viewPosition;
    }

    public void setViewPosition(int viewPosition) {
        this.viewPosition = viewPosition;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getContentsWidth() {
        return contentsWidth;
    }

    public void setContentsWidth(int contentsWidth) {
        this.contentsWidth = contentsWidth;
    }

    public int getContentsHeight() {
        return contentsHeight;
    }

    public void setContentsHeight(int contentsHeight) {
        this.contentsHeight = contentsHeight;
    }

    /** A widget has a fixed size when its size is given and it doesn't fill its parent. */
    public boolean hasFixedSize() {
        // Zero or negative sizes count as not given. With ABSOLUTE layout, width 200 and height 0
        // gives false, and width 200 and height 100 gives true. The same 200 by 100 under
        // MATCH_PARENT gives false.
        return layoutMode != LayoutMode.MATCH_PARENT && width > 0 && height > 0;
    }

    public boolean isFillsParent() {
        // Unlike hasFixedSize, this depends only on the layout mode, not on width or height.
        return layoutMode == LayoutMode.MATCH_PARENT;
    }

    public LayoutMode getLayoutMode() {
        return layoutMode;
    }

    public void setLayoutMode(LayoutMode layoutMode) {
        this.layoutMode = layoutMode;
    }

    public float getRotationX() {
        return rotationX;
    }

    public void setRotationX(float rotationX) {
        this.rotationX = rotationX;
    }

    public float getRotationY() {
        return rotationY;
    }

    public void setRotationY(float rotationY) {
        this.rotationY = rotationY;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getRotationCenterX() {
        return rotationCenterX;
    }

    public void setRotationCenterX(float rotationCenterX) {
        this.rotationCenterX = rotationCenterX;
    }

    public float getRotationCenterY() {
        return rotationCenterY;
    }

    public void setRotationCenterY(float rotationCenterY) {
        this.rotationCenterY = rotationCenterY;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public WidgetStyle getStyle() {
        return style;
    }

    public void setStyle(WidgetStyle style) {
        this.style = style;
    }

    public Widget getParent() {
        return parent;
    }

    public void setParent(Widget parent) {
        this.parent = parent;
    }

    public List<Trigger> getTriggers() {
        return triggers;
    }

    public void addTrigger(Trigger trigger) {
        // No duplicate check is made, so the same trigger added twice is held twice.
        triggers.add(trigger);
    }
}
