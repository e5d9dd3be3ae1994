/*
 * Standard-size article cell. It takes colours from the feed-article colour resources and copies
 * the article* fields of ChannelConfig into the base style fields. The cell keeps the
 * cellWidth:cellHeight aspect ratio and takes one grid column. The base bindConfig then applies
 * everything.
 */
package com.raltalor.purple.android.kiosk.purple.channels.articles;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.raltalor.purple.android.app.FontManager;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.network.RequestParamsBuilder;
import com.raltalor.purple.android.kiosk.purple.channels.PlaceholderDrawableLoader;

import de.psdev.asyncotto.EventBus;

public class ChannelFeedArticleViewHolder extends ChannelArticleViewHolder {

    public ChannelFeedArticleViewHolder(View view, RequestParamsBuilder requestUrlBuilder, EventBus eventBus, FontManager fontManager, PlaceholderDrawableLoader placeholderDrawableManager) {
        super(view, requestUrlBuilder, eventBus, fontManager, placeholderDrawableManager);
    }

    /**
     * Called from the base constructor, so it may use only itemView and base fields.
     */
    @Override protected void loadColors() {
        final Context context = itemView.getContext();
        backgroundColor = ContextCompat.getColor(context, R.color.kiosk_channel_feed_article_info_background_color);
        titleColor = ContextCompat.getColor(context, R.color.kiosk_channel_feed_article_info_title_color);
        headlineColor = ContextCompat.getColor(context, R.color.kiosk_channel_feed_article_info_headline_color);
    }

    @Override
    protected void bindConfig() {
        titleFontName = channelConfig.articleTitleFont;
        headlineFontName = channelConfig.articleHeadlineFont;

        maxTitleLines = channelConfig.articleTitleMaxLines;
        maxHeadlineLines = channelConfig.articleHeadlineMaxLines;

        gradientStartPct = channelConfig.articleGradientStart;
        gradientEndPct = channelConfig.articleGradientEnd;
        gradientRadius = channelConfig.articleGradientRadius;

        titleTextSize = channelConfig.articleTitleTextSize;
        headlineTextSize = channelConfig.articleHeadlineTextSize;

        // The cell's shape is cellWidth:cellHeight; the grid column then scales it to fit.
        aspectRatioWidth = channelConfig.cellWidth;
        aspectRatioHeight = channelConfig.cellHeight;

        // Feed cells always take exactly one column.
        span = 1;

        thumbnailType = channelConfig.articleThumbnailType;

        // Must be last, because the base method reads the fields set above.
        super.bindConfig();
    }
}
