/*
 * Toolbar that makes any ActionMenuView added to it fill the parent's width, so the menu can
 * spread across the whole bar instead of wrapping its items.
 */
package com.raltalor.purple.android.app.purple;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

public class EqualWidthToolbar extends Toolbar {
    public EqualWidthToolbar(Context context) {
        super(context);
    }

    public EqualWidthToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EqualWidthToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        // The width is set in place on params before super.addView, so the first layout already
        // uses it; other children keep their given width.
        if (child instanceof ActionMenuView) {
            // Stretch the ActionMenuView to use all available horizontal space.
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        super.addView(child, params);
    }
}
