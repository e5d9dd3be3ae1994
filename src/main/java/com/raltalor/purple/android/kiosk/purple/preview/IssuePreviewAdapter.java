/*
 * Feeds a RecyclerView with the rows of an issue preview. Position 0 is always a placeholder
 * header. After it comes either one download-preview row, for an issue without navigation, or one
 * page-thumbnail row per navigation node. setIssue, setIssueContent and clearIssue replace the
 * state and notify the list of the row changes. Attach, detach and recycle callbacks are forwarded
 * to the BaseViewHolder lifecycle methods. Every bound holder is recorded so releaseAll can tear
 * them all down. All holders share one delegating listener, so the outside target can be swapped
 * without rebinding any row.
 */
package com.raltalor.purple.android.kiosk.purple.preview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.bundle.ContentBundle;
import com.raltalor.purple.android.commons.bundle.Navigation;
import com.raltalor.purple.android.commons.bundle.NavigationNode;
import com.raltalor.purple.android.commons.connectivity.ConnectivityService;
import com.raltalor.purple.android.content.ContentProvider;
import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.kiosk.purple.model.catalog.BaseIssue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IssuePreviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Navigation navigation;
    private ContentBundle contentBundle;
    private ContentProvider content;
    private BaseIssue issue;

    /**
     * Holders added on bind and removed on recycle; releaseAll clears their listeners and then
     * empties the list.
     */
    private final List<BaseViewHolder<?>> holders = new ArrayList<>();
    private final Context context;
    private final LayoutInflater inflater;
    private final IssueContentManager kioskStore;
    private final ConnectivityService connectivity;
    /**
     * One instance is shared by every holder; setListener changes only where its events go.
     */
    private final DelegatingPreviewListener listener;

    public IssuePreviewAdapter(final Context context,
                               final IssueContentManager kioskStore,
                               final ConnectivityService connectivity) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.kioskStore = kioskStore;
        this.connectivity = connectivity;
        this.listener = new DelegatingPreviewListener();
    }

    @Override
    public int getItemCount() {
        int count = 1;
        if (navigation != null) {
            count = 1 + navigation.getNavigationNodes().size();
        } else if (issue != null) {
            count = 2;
        }
        return count;
    }

    @Override
    public BaseViewHolder<?> onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPreviewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder _holder, int position) {
        bindPreviewHolder((BaseViewHolder<?>) _holder, position);
    }

    /**
     * Layout resource ids serve as view types, so createPreviewHolder can inflate the view type
     * directly. Position 1 is the download row only when an issue is set without navigation; with
     * navigation, every position after 0 is a page row.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return R.layout.list_item_issue_preview_issue_info_placeholder;
        } else if (issue != null && navigation == null && position == 1) {
            return R.layout.list_item_issue_preview_download_preview;
        } else if (navigation != null) {
            return R.layout.list_item_issue_preview_toc_page;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onViewAttachedToWindow(final RecyclerView.ViewHolder _holder) {
        final BaseViewHolder<?> holder = (BaseViewHolder<?>) _holder;
        showHolder(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder _holder) {
        final BaseViewHolder<?> holder = (BaseViewHolder<?>) _holder;
        hideHolder(holder);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder _holder) {
        final BaseViewHolder<?> holder = (BaseViewHolder<?>) _holder;
        releaseHolder(holder);
    }

    public void showHolder(BaseViewHolder<?> holder) {
        super.onViewAttachedToWindow(holder);
        holder.onAttached();
    }

    public void hideHolder(BaseViewHolder<?> holder) {
        super.onViewDetachedFromWindow(holder);
        holder.onDetached();
    }

    /**
     * Clears the holder's engine and listener before forgetting it, so a recycled row holds no
     * subscriptions or callbacks.
     */
    public void releaseHolder(BaseViewHolder<?> holder) {
        super.onViewRecycled(holder);
        holder.clearListener();
        holders.remove(holder);
    }

    public BaseViewHolder<?> createPreviewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(viewType, parent, false);
        return createHolder(viewType, v);
    }

    /**
     * Records the holder before binding it. Page rows are filled only while navigation is set. The
     * node index is position - 1 because row 0 is the header, so position 3 binds node 2. Any
     * other holder class throws.
     */
    public void bindPreviewHolder(BaseViewHolder<?> holder, int position) {
        holders.add(holder);
        if (holder instanceof VoidViewHolder) {
            holder.bind(null);
            holder.setListener(listener);
        } else if (holder instanceof DownloadPreviewViewHolder) {
            DownloadPreviewViewHolder downloadHolder = (DownloadPreviewViewHolder) holder;
            downloadHolder.setIssue(issue);
            downloadHolder.setListener(listener);
        } else if (holder instanceof PageThumbnailViewHolder) {
            final PageThumbnailViewHolder pageHolder = (PageThumbnailViewHolder) holder;
            if (navigation != null) {
                pageHolder.setContent(content);
                pageHolder.setIssue(issue);
                final NavigationNode navigationNode = navigation.getNavigationNodes().get(position - 1);
                pageHolder.bindNode(navigationNode);
                pageHolder.setListener(listener);
            }
        } else {
            throw new RuntimeException("Unknown view holder class: " + holder);
        }
    }

    /**
     * The old row count is read before the fields change, so updateItems can remove the old rows.
     * For example, going from 4 nodes (count 5) to a plain issue removes rows 1 to 4 and then
     * inserts one row at position 1.
     */
    public void setIssue(final BaseIssue issue) {
        final int items = getItemCount();
        this.issue = issue;
        this.navigation = null;
        this.contentBundle = null;
        this.content = null;
        updateItems(items);
    }

    /**
     * Setting navigation makes the page rows replace the download row; the contentBundle is kept
     * so getContentBundle can return it.
     */
    public void setIssueContent(final BaseIssue issue,
                                final Navigation navigation,
                                final ContentBundle contentBundle,
                                final ContentProvider content) {
        final int items = getItemCount();
        this.issue = issue;
        this.navigation = navigation;
        this.contentBundle = contentBundle;
        this.content = content;
        updateItems(items);
    }

    /**
     * Leaves only the header row: every row after it is reported as removed and none is inserted.
     */
    public void clearIssue() {
        final int items = getItemCount();
        issue = null;
        navigation = null;
        contentBundle = null;
        content = null;
        updateItems(items);
    }

    public void setListener(PreviewListener target) {
        listener.setTarget(target);
    }

    public ContentBundle getContentBundle() {
        return contentBundle;
    }

    /**
     * Clears every recorded holder, which destroys any download-row engine, without waiting for
     * recycling.
     */
    public void releaseAll() {
        final Iterator<BaseViewHolder<?>> it = holders.iterator();
        while (it.hasNext()) {
            final BaseViewHolder<?> holder = it.next();
            holder.clearListener();
        }
        holders.clear();
    }

    // Replaces every item after the header with the items of the current state.
    private void updateItems(int previousItems) {
        // With a count of 1 only the header existed, so nothing is removed.
        if (previousItems > 1) {
            notifyItemRangeRemoved(1, previousItems - 1);
        }
        if (navigation != null) {
            notifyItemRangeInserted(1, navigation.getNavigationNodes().size());
        } else if (issue != null) {
            notifyItemInserted(1);
        }
    }

    private BaseViewHolder<?> createHolder(int viewType, View v) {
        if (viewType == R.layout.list_item_issue_preview_issue_info_placeholder) {
            return new VoidViewHolder(v);
        } else if (viewType == R.layout.list_item_issue_preview_download_preview) {
            return new DownloadPreviewViewHolder(v, kioskStore, connectivity);
        } else if (viewType == R.layout.list_item_issue_preview_toc_page) {
            return new PageThumbnailViewHolder(v);
        } else {
            // This should never happen.
            throw new IllegalArgumentException("Unknown viewType");
        }
    }

    public static class DelegatingPreviewListener implements PreviewListener {

        private PreviewListener target;

        @Override
        public void onNodeSelected(BaseIssue issue, NavigationNode navigationNode) {
            if (target != null) {
                target.onNodeSelected(issue, navigationNode);
            }
        }

        @Override
        public void onOfflineTapped() {
            if (target != null) {
                target.onOfflineTapped();
            }
        }

        @Override
        public void onIssueSelected(BaseIssue issue) {
            if (target != null) {
                target.onIssueSelected(issue);
            }
        }

        public void setTarget(PreviewListener target) {
            this.target = target;
        }
    }

    /**
     * Callbacks from the preview rows: onNodeSelected for a page row, onIssueSelected for an
     * online tap on the download row, and onOfflineTapped for a tap on it while offline.
     */
    public interface PreviewListener {
        void onNodeSelected(BaseIssue issue,
                            NavigationNode navigationNode);

        void onOfflineTapped();

        void onIssueSelected(BaseIssue issue);
    }
}
