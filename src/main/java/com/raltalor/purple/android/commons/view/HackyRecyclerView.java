/*
 * A RecyclerView subclass with no behaviour of its own; it only passes the three-argument
 * constructor through.
 */
package com.raltalor.purple.android.commons.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The app's base RecyclerView.
 */
public class HackyRecyclerView extends RecyclerView {

    public HackyRecyclerView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }
}
