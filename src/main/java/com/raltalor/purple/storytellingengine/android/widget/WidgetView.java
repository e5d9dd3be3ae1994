/*
 * Gives each widget view a foreground drawable to read and replace, plus access to its widget
 * model and the controller behind it.
 */
package com.raltalor.purple.storytellingengine.android.widget;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Common signature for every kind of widget view.
 */
public interface WidgetView<M extends Widget, C extends AbstractWidgetController<M, ? extends View>> {

    Drawable getForegroundDrawable();

    void setForegroundDrawable(Drawable drawable);

    M getModel();

    AbstractWidgetController getController();
}
