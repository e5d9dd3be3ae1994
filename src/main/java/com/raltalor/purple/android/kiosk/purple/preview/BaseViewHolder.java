/*
 * Base for the preview list's view holders. Subclasses implement bind, and the listener given to
 * setListener stays available to them until clearListener drops it. onAttached and onDetached are
 * empty hooks for subclasses to override.
 */
package com.raltalor.purple.android.kiosk.purple.preview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    protected IssuePreviewAdapter.PreviewListener listener;

    protected BaseViewHolder(final View root) {
        super(root);
    }

    public void clearListener() {
        listener = null;
    }

    public void setListener(final IssuePreviewAdapter.PreviewListener listener) {
        this.listener = listener;
    }

    public abstract void bind(T item);

    public void onAttached() {
    }

    public void onDetached() {
    }
}
