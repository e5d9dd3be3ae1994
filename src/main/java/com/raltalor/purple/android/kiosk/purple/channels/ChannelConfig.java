/*
 * A mutable, Parcelable value object with public fields and defaults, which ChannelCollector
 * writes into a Bundle and reads back on restore. The private Parcel constructor reads the fields
 * in exactly the order writeToParcel writes them. A Parcel holds no field names, so adding,
 * removing or reordering a field in one of the two methods without the other makes every later
 * field read the wrong value. The default constructor keeps the values shown here, which is what a
 * freshly loaded layout uses.
 */
package com.raltalor.purple.android.kiosk.purple.channels;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The article grid of a channel in one orientation: cell size (dp) and columns, the top article's span, and the
 * fonts, line counts, text sizes, gradients and thumbnail kinds of the top article's and the other articles' cells.
 */
public class ChannelConfig implements Parcelable {

    /**
     * The default cell is 300 by 225.
     */
    public int cellWidth = 300;
    public int cellHeight = 225;
    /**
     * Stored in the parcel as an int.
     */
    public boolean dynamicColumns = true;
    /**
     * By default the top article covers 2 columns and 1 row.
     */
    public int topArticleSpan = 2;
    public int topArticleRowSpan = 1;
    public float topArticleHeightFactor = 1.5f;

    public String articleTitleFont = "";
    public String articleHeadlineFont = "";
    public int articleTitleMaxLines = 2;
    public int articleHeadlineMaxLines = 3;
    public int articleTitleTextSize = 12;
    public int articleHeadlineTextSize = 16;
    public float articleGradientStart = 0f;
    public float articleGradientEnd = 1f;
    public float articleGradientRadius = 0f;
    /**
     * The feed cells and the top cell both default to the "large" thumbnail type.
     */
    public String articleThumbnailType = "large";

    /**
     * These top-article fields mirror the article fields above, with larger default text sizes: 14
     * and 22 against 12 and 16.
     */
    public String topArticleTitleFont = "";
    public String topArticleHeadlineFont = "";
    public int topArticleTitleMaxLines = 2;
    public int topArticleHeadlineMaxLines = 3;
    public int topArticleTitleTextSize = 14;
    public int topArticleHeadlineTextSize = 22;
    public float topArticleGradientStart = 0f;
    public float topArticleGradientEnd = 1f;
    public float topArticleGradientRadius = 0f;
    public String topArticleThumbnailType = "large";

    public ChannelConfig() {
    }

    /**
     * This constructor is used only by CREATOR. The read order must match writeToParcel field for
     * field.
     */
    private ChannelConfig(Parcel in) {
        cellWidth = in.readInt();
        cellHeight = in.readInt();
        // Any non-zero int reads back as true. writeToParcel writes 1 or 0.
        dynamicColumns = in.readInt() != 0;
        topArticleSpan = in.readInt();
        topArticleRowSpan = in.readInt();
        topArticleHeightFactor = in.readFloat();
        // A String written as null reads back as null.
        articleTitleFont = in.readString();
        articleHeadlineFont = in.readString();
        articleTitleMaxLines = in.readInt();
        articleHeadlineMaxLines = in.readInt();
        articleTitleTextSize = in.readInt();
        articleHeadlineTextSize = in.readInt();
        articleGradientStart = in.readFloat();
        articleGradientEnd = in.readFloat();
        articleGradientRadius = in.readFloat();
        articleThumbnailType = in.readString();
        topArticleTitleFont = in.readString();
        topArticleHeadlineFont = in.readString();
        topArticleTitleMaxLines = in.readInt();
        topArticleHeadlineMaxLines = in.readInt();
        topArticleTitleTextSize = in.readInt();
        topArticleHeadlineTextSize = in.readInt();
        topArticleGradientStart = in.readFloat();
        topArticleGradientEnd = in.readFloat();
        topArticleGradientRadius = in.readFloat();
        topArticleThumbnailType = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order mirrors the constructor's read order.
        dest.writeInt(cellWidth);
        dest.writeInt(cellHeight);
        dest.writeInt(dynamicColumns ? 1 : 0);
        dest.writeInt(topArticleSpan);
        dest.writeInt(topArticleRowSpan);
        dest.writeFloat(topArticleHeightFactor);
        dest.writeString(articleTitleFont);
        dest.writeString(articleHeadlineFont);
        dest.writeInt(articleTitleMaxLines);
        dest.writeInt(articleHeadlineMaxLines);
        dest.writeInt(articleTitleTextSize);
        dest.writeInt(articleHeadlineTextSize);
        dest.writeFloat(articleGradientStart);
        dest.writeFloat(articleGradientEnd);
        dest.writeFloat(articleGradientRadius);
        dest.writeString(articleThumbnailType);
        dest.writeString(topArticleTitleFont);
        dest.writeString(topArticleHeadlineFont);
        dest.writeInt(topArticleTitleMaxLines);
        dest.writeInt(topArticleHeadlineMaxLines);
        dest.writeInt(topArticleTitleTextSize);
        dest.writeInt(topArticleHeadlineTextSize);
        dest.writeFloat(topArticleGradientStart);
        dest.writeFloat(topArticleGradientEnd);
        dest.writeFloat(topArticleGradientRadius);
        dest.writeString(topArticleThumbnailType);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Bundle.getParcelable uses this creator to rebuild an instance from the parcel.
     */
    public static final Creator<ChannelConfig> CREATOR = new Creator<ChannelConfig>() {
        @Override
        public ChannelConfig createFromParcel(Parcel in) {
            return new ChannelConfig(in);
        }

        @Override
        public ChannelConfig[] newArray(int size) {
            // Returns an array of the requested length with all elements null, as Parcelable
            // arrays need.
            return new ChannelConfig[size];
        }
    };
}
