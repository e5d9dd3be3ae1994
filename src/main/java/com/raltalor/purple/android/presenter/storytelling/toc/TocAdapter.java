/*
 * Lists a TOC navigation's nodes in a RecyclerView, one plain TextView per node built in code.
 * setNavigation replaces the entries, setSelectedPosition picks the one drawn bold, and the click
 * listener receives the clicked position, which getEntry turns back into its node. TocEntrySource
 * supplies the text of each row.
 */
package com.raltalor.purple.android.presenter.storytelling.toc;

import android.content.Context;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raltalor.purple.android.commons.bundle.Navigation;
import com.raltalor.purple.android.commons.bundle.NavigationNode;
import com.raltalor.purple.android.commons.util.AndroidUtils;
import com.raltalor.purple.android.content.ContentProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The entries of an issue's TOC navigation; the entry of the current page is selected.
 */
public class TocAdapter extends RecyclerView.Adapter<TocAdapter.EntryViewHolder> {

    public interface OnEntryClickListener {
        void onEntryClicked(int position);
    }

    private final Context context;

    private final TocEntrySource tocSource;

    private final OnEntryClickListener listener;

    private final List<NavigationNode> entries = new ArrayList<>();

    /**
     * -1 means no entry is selected, since no position equals it.
     */
    private int selectedPosition = -1;

    public TocAdapter(ContentProvider contentProvider, Context context, TocEntrySource tocSource, OnEntryClickListener listener) {
        this.context = context;
        this.tocSource = tocSource;
        this.listener = listener;
    }

    /**
     * Replaces all entries with the navigation's nodes, in their order.
     */
    public void setNavigation(Navigation navigation) {
        entries.clear();
        entries.addAll(navigation.getNavigationNodes());
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public NavigationNode getEntry(int position) {
        return entries.get(position);
    }

    @Override
    public EntryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final TextView view = new TextView(context);
        // 12 dp converted to pixels, used on all four sides.
        final int padding = AndroidUtils.toPixels(context, 12.0F);
        view.setPadding(padding, padding, padding, padding);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new EntryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EntryViewHolder holder, int position) {
        final TextView view = (TextView) holder.itemView;
        view.setText(tocSource.getText(entries.get(position)));
        // Every bind sets the typeface, so a recycled view that was bold is reset to normal.
        view.setTypeface(null, position == selectedPosition ? Typeface.BOLD : Typeface.NORMAL);
        // The position is read at click time, not at bind time, so it stays correct after rows
        // move without being rebound.
        view.setOnClickListener(v -> listener.onEntryClicked(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    static final class EntryViewHolder extends RecyclerView.ViewHolder {
        EntryViewHolder(TextView itemView) {
            super(itemView);
        }
    }
}
