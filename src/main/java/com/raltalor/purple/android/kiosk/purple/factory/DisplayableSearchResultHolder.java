/*
 * Base RecyclerView holder for search rows; subclasses bind an item in display and drop its state
 * in recycle, and only this package can subclass it.
 */
package com.raltalor.purple.android.kiosk.purple.factory;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.raltalor.purple.android.kiosk.purple.model.network.DisplayableSearchResult;

public abstract class DisplayableSearchResultHolder<T extends DisplayableSearchResult> extends RecyclerView.ViewHolder {

    DisplayableSearchResultHolder(View view) {
        super(view);
    }

    public abstract void display(T t);

    public abstract void recycle();
}
