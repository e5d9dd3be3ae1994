/*
 * Static helpers for finding, filling and styling views; none of them keeps state.
 */
package com.raltalor.purple.android.commons.view;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * Small helpers for views.
 */
public final class ViewHelper {

    private ViewHelper() {
    }

    /**
     * The cast is unchecked: a view of another type fails with a ClassCastException where the
     * caller uses the result, and an id that is not found gives null.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(final Activity activity, final int id) {
        return (T) activity.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(final View view, final int id) {
        return (T) view.findViewById(id);
    }

    /**
     * Sets the text and hides the view when there is none.
     */
    public static void setText(final TextView textView, final CharSequence text) {
        textView.setText(text);
        // Both null and empty text set GONE, so the view takes no space in the layout; any other
        // text makes it visible.
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * Sets the gravity of frame or linear layout params.
     */
    public static void setGravity(final ViewGroup.LayoutParams layoutParams, final int gravity) {
        // Layout params of any other type are left unchanged.
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) layoutParams).gravity = gravity;
        } else if (layoutParams instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) layoutParams).gravity = gravity;
        }
    }

    /**
     * Tints the progress bar's indeterminate drawable with the given color resource.
     */
    public static void setProgressColor(final ProgressBar progressBar, final int colorRes) {
        final Drawable drawable = progressBar.getIndeterminateDrawable();
        if (drawable != null) {
            // The color is resolved through the progress bar's context. SRC_IN keeps the
            // drawable's shape and replaces its colors, and a bar without an indeterminate
            // drawable is skipped.
            drawable.setColorFilter(ContextCompat.getColor(progressBar.getContext(), colorRes), PorterDuff.Mode.SRC_IN);
        }
    }
}
