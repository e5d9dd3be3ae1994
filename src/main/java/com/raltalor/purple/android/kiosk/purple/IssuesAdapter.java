/*
 * Position 0 is always the spacer, so issue i sits at position i + 1, and every position-based
 * method checks or subtracts that offset. The span lookup reads columnCount and singleSelected at
 * call time, so it follows later setters without being rebuilt. setIssues replaces the whole list,
 * while the promo setters only touch the spacer.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Issue;

import java.util.ArrayList;
import java.util.List;

/**
 * The kiosk's issue grid: a spacer as high as the promo header above it, then one {@link KioskIssueInfoView} cell per
 * issue; with the top teaser enabled the first issue spans the whole row.
 */
class IssuesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type of the spacer, used only at position 0.
     */
    private static final int TYPE_PROMO = 0;

    /**
     * View type of every issue cell.
     */
    private static final int TYPE_ISSUE = 1;

    private final Fragment fragment;

    private final boolean topTeaserEnabled;

    private final List<Issue> issues = new ArrayList<>();

    /**
     * Set with each issue list. When true, the first issue never spans the row.
     */
    private boolean singleSelected;

    /**
     * Number of spans per row, which the spacer and the teaser take up. It starts at 1, so before
     * it is set every item spans a single column.
     */
    private int columnCount = 1;

    /**
     * Only whether it is set matters here. Without it the spacer binds to zero height.
     */
    private View promoView;

    private int promoHeight;

    IssuesAdapter(final Fragment fragment, final boolean topTeaserEnabled) {
        this.fragment = fragment;
        this.topTeaserEnabled = topTeaserEnabled;
    }

    void setColumnCount(final int columnCount) {
        this.columnCount = columnCount;
    }

    void setPromoView(final View promoView) {
        this.promoView = promoView;
    }

    /**
     * Only the spacer's height depends on this, so only position 0 is rebound.
     */
    void setPromoHeight(final int promoHeight) {
        this.promoHeight = promoHeight;
        notifyItemChanged(0);
    }

    /**
     * Copies into the adapter's own list, so later changes to the caller's list don't reach the
     * grid. Everything is rebound because any position may have shifted.
     */
    void setIssues(final List<Issue> issues, final boolean isSingleSelected) {
        this.issues.clear();
        this.issues.addAll(issues);
        this.singleSelected = isSingleSelected;
        notifyDataSetChanged();
    }

    boolean isEmpty() {
        return issues.isEmpty();
    }

    /**
     * Example: with columnCount 3, the teaser enabled and singleSelected false, positions 0 and 1
     * span 3 and the others span 1. With singleSelected true, only position 0 spans 3.
     */
    GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
        return new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(final int position) {
                final boolean teaser = topTeaserEnabled && !singleSelected && position == 1;
                return position == 0 || teaser ? columnCount : 1;
            }
        };
    }

    @Override
    public int getItemCount() {
        // One extra item for the spacer, so an empty issue list still yields one item.
        return 1 + issues.size();
    }

    @Override
    public int getItemViewType(final int position) {
        return position == 0 ? TYPE_PROMO : TYPE_ISSUE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view;
        if (viewType == TYPE_PROMO) {
            view = new View(parent.getContext());
            // The spacer is a bare View sized to the promo height at creation. onBindViewHolder
            // resets the height on every bind.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, promoHeight));
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_kiosk_issue, parent, false);
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Position 0 is the spacer. Any other position p shows issues[p - 1] in PURCHASE mode, so
        // position 1 shows the first issue.
        if (position == 0) {
            // Zero height when no promo view is set or the height is not positive, for example
            // promoHeight 0.
            holder.itemView.getLayoutParams().height = promoView != null && promoHeight > 0 ? promoHeight : 0;
        } else {
            ((KioskIssueInfoView) holder.itemView).displayIssue(issues.get(position - 1), fragment, IssueInfoView.DisplayMode.PURCHASE);
        }
    }

    @Override
    public void onViewRecycled(final RecyclerView.ViewHolder holder) {
        // Only issue cells are KioskIssueInfoView. The spacer is a plain View and is skipped.
        if (holder.itemView instanceof KioskIssueInfoView) {
            ((KioskIssueInfoView) holder.itemView).recycle();
        }
    }
}
