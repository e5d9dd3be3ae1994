/*
 * Top article cell. It takes its colours and the topArticle* ChannelConfig fields, and spans
 * topArticleSpan columns. Its shape grows with the spans in dynamic-column mode, or with
 * topArticleHeightFactor otherwise. bindIssue recomputes the text size so that the text follows
 * the width the cell really gets when there are fewer columns than its span.
 */
package com.raltalor.purple.android.kiosk.purple.channels.articles;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.raltalor.purple.android.app.FontManager;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.network.RequestParamsBuilder;
import com.raltalor.purple.android.kiosk.purple.channels.PlaceholderDrawableLoader;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Issue;

import de.psdev.asyncotto.EventBus;

public class ChannelTopArticleViewHolder extends ChannelArticleViewHolder {

    public ChannelTopArticleViewHolder(View view, RequestParamsBuilder requestUrlBuilder, EventBus eventBus, FontManager fontManager, PlaceholderDrawableLoader placeholderDrawableManager) {
        super(view, requestUrlBuilder, eventBus, fontManager, placeholderDrawableManager);
    }

    @Override protected void loadColors() {
        final Context context = itemView.getContext();
        backgroundColor = ContextCompat.getColor(context, R.color.kiosk_channel_feed_top_article_info_background_color);
        titleColor = ContextCompat.getColor(context, R.color.kiosk_channel_feed_top_article_info_title_color);
        headlineColor = ContextCompat.getColor(context, R.color.kiosk_channel_feed_top_article_info_headline_color);
    }

    @Override
    protected void bindConfig() {
        titleFontName = channelConfig.topArticleTitleFont;
        headlineFontName = channelConfig.topArticleHeadlineFont;

        maxTitleLines = channelConfig.topArticleTitleMaxLines;
        maxHeadlineLines = channelConfig.topArticleHeadlineMaxLines;

        gradientStartPct = channelConfig.topArticleGradientStart;
        gradientEndPct = channelConfig.topArticleGradientEnd;
        gradientRadius = channelConfig.topArticleGradientRadius;

        titleTextSize = channelConfig.topArticleTitleTextSize;
        headlineTextSize = channelConfig.topArticleHeadlineTextSize;

        // Example with cellWidth 300 and cellHeight 200. In dynamic mode, topArticleSpan 2 and
        // topArticleRowSpan 2 give 600:400. Otherwise, topArticleHeightFactor 1.5 gives 300:300,
        // with the height rounded down by the int cast.
        if (channelConfig.dynamicColumns) {
            aspectRatioWidth = channelConfig.cellWidth * channelConfig.topArticleSpan;
            aspectRatioHeight = channelConfig.cellHeight * channelConfig.topArticleRowSpan;
        } else {
            aspectRatioWidth = channelConfig.cellWidth;
            aspectRatioHeight = (int) (channelConfig.cellHeight * channelConfig.topArticleHeightFactor);
        }

        // The span is topArticleSpan in both modes.
        span = channelConfig.topArticleSpan;

        thumbnailType = channelConfig.topArticleThumbnailType;

        super.bindConfig();
    }

    /**
     * Runs after the base binding, so the text sizes set here replace those from bindConfig. Any
     * later setChannelLayout sets them back until the next bindIssue.
     */
    @Override
    public void bindIssue(Issue issue) {
        super.bindIssue(issue);

        if (channelConfig.dynamicColumns) {
            // Example: screen width 400dp, cellWidth 300, topArticleSpan 2, one column, so
            // textScale is about 1.33. The effective span is 1 and the intended width is 600,
            // which gives 1*(300*1.33)/600 ≈ 0.67, the real width divided by the intended width.
            // With columnCount at least topArticleSpan, the result equals textScale.
            int effectiveRestrictedSpan = Math.min(columnCount, channelConfig.topArticleSpan);

            int intendedWidth = channelConfig.cellWidth * channelConfig.topArticleSpan;
            float effectiveTextScale = effectiveRestrictedSpan * (channelConfig.cellWidth * textScale) / intendedWidth;
            titleView.setTextSize(titleTextSize * effectiveTextScale);
            headlineView.setTextSize(headlineTextSize * effectiveTextScale);
        }
    }
}
