/*
 * A RecyclerView adapter that turns a publication into article cells. setPublication rebuilds the
 * list of issues, and each bind gives a holder the layout values last passed to setChannelLayout,
 * then the issue at its position. setChannelLayout triggers no refresh, so new values reach only
 * cells bound after the call. The adapter keeps every holder it creates, so release() can clear
 * all their thumbnails. That covers cells on screen as well as recycled ones, whose thumbnails
 * onViewRecycled already clears.
 */
package com.raltalor.purple.android.kiosk.purple.channels;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.raltalor.purple.android.app.FontManager;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.network.RequestParamsBuilder;
import com.raltalor.purple.android.kiosk.KioskService;
import com.raltalor.purple.android.kiosk.purple.IssueNumberComparator;
import com.raltalor.purple.android.kiosk.purple.channels.articles.ChannelArticleViewHolder;
import com.raltalor.purple.android.kiosk.purple.channels.articles.ChannelFeedArticleViewHolder;
import com.raltalor.purple.android.kiosk.purple.channels.articles.ChannelTopArticleViewHolder;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Issue;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Publication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import de.psdev.asyncotto.EventBus;

/**
 * The article cells of a channel: its available and owned articles by issue number, the first one as the top article.
 */
public class ChannelArticlesAdapter extends RecyclerView.Adapter<ChannelArticleViewHolder> {

    /**
     * Position 0 gets TYPE_TOP_ARTICLE and every later position gets TYPE_ARTICLE, so a list of 4
     * issues shows 1 top cell and 3 feed cells.
     */
    private static final int TYPE_TOP_ARTICLE = 0;
    private static final int TYPE_ARTICLE = 1;

    private final RequestParamsBuilder requestUrlBuilder;
    private final KioskService kioskService;
    private final EventBus eventBus;
    private final FontManager fontManager;
    private final PlaceholderDrawableLoader placeholderDrawableManager;
    /**
     * The filtered and sorted issues, where an adapter position is also the index into this list.
     */
    private final List<Issue> articles = new ArrayList<>();
    /**
     * This list grows by one for each holder that onCreateViewHolder makes, and only release()
     * empties it.
     */
    private final List<ChannelArticleViewHolder> holders = new ArrayList<>();
    /**
     * These fields stay null and 0 until setChannelLayout is called, and bind passes them to the
     * holders as they stand.
     */
    private ChannelConfig channelConfig;
    private float textScale;
    private int columnCount;

    public ChannelArticlesAdapter(RequestParamsBuilder requestUrlBuilder, KioskService kioskService, EventBus eventBus,
                                  FontManager fontManager, PlaceholderDrawableLoader placeholderDrawableManager,
                                  boolean isFirstChannel) {
        this.requestUrlBuilder = requestUrlBuilder;
        this.kioskService = kioskService;
        this.eventBus = eventBus;
        this.fontManager = fontManager;
        this.placeholderDrawableManager = placeholderDrawableManager;
    }

    public void setPublication(Publication publication) {
        articles.clear();
        for (Issue issue : publication.getThumbnails()) {
            // An issue is kept only if the kiosk service both has it and owns it. For example,
            // with 5 thumbnails where 3 pass the check, the adapter shows 3 cells.
            if (kioskService.hasIssue(issue) && kioskService.isOwned(issue)) {
                articles.add(issue);
            }
        }
        // The list is sorted before the refresh, so position 0, the top cell, is the first issue
        // by IssueNumberComparator.
        Collections.sort(articles, IssueNumberComparator.COMPARATOR);
        // A full refresh is needed because the whole list was replaced, not edited item by item.
        notifyDataSetChanged();
    }

    public void setChannelLayout(ChannelConfig channelConfig, float textScale, int columnCount) {
        this.channelConfig = channelConfig;
        this.textScale = textScale;
        this.columnCount = columnCount;
    }

    public void release() {
        for (ChannelArticleViewHolder holder : holders) {
            holder.clearThumbnail();
        }
        holders.clear();
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list has a count of 0, so this is never asked and no top cell exists.
        return position == 0 ? TYPE_TOP_ARTICLE : TYPE_ARTICLE;
    }

    @Override
    public ChannelArticleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.kiosk_channel_article_cell, parent, false);
        // The view type picks the holder class. Both holder types inflate the same cell layout and
        // get the same collaborators.
        final ChannelArticleViewHolder holder = viewType == TYPE_TOP_ARTICLE
                ? new ChannelTopArticleViewHolder(view, requestUrlBuilder, eventBus, fontManager, placeholderDrawableManager)
                : new ChannelFeedArticleViewHolder(view, requestUrlBuilder, eventBus, fontManager, placeholderDrawableManager);
        // The holder is recorded here so that release() can reach it later.
        holders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(ChannelArticleViewHolder holder, int position) {
        // Every bind re-applies the current layout, so a recycled holder also picks up values set
        // after it was created.
        holder.setChannelLayout(channelConfig, textScale, columnCount);
        holder.bindIssue(articles.get(position));
    }

    @Override
    public void onViewRecycled(ChannelArticleViewHolder holder) {
        // The thumbnail is dropped when the cell scrolls away. The holder stays in holders and may
        // be bound again.
        holder.clearThumbnail();
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }
}
