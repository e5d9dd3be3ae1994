/*
 * Draws DividerItemDecoration's default dividers between the entries of a vertical TOC list.
 */
package com.raltalor.purple.android.presenter.storytelling.toc;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * The dividers between the TOC entries.
 */
public class TocItemDecoration extends DividerItemDecoration {

    public TocItemDecoration(Context context) {
        super(context, VERTICAL);
    }
}
