/*
 * A mutable bean that holds what issue-like items share. Number, date and flag fields stay at 0,
 * null or false until their setters run. The two lists are created empty and returned live, with
 * no setters, so callers fill them through getAssets().add() and getContentBundles().add(). This
 * class's version and contentLength are separate from those on each IssueContentDto part.
 */
package com.raltalor.purple.android.kiosk.purple.model.network;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Attributes and content parts shared by issue, preview and promoContent elements. */
public abstract class BaseIssueDto extends PurchasableItemDto {

    private int numberOfPages;

    private long contentLength;

    /**
     * Null until setPubDate is called.
     */
    private Date pubDate;

    private int index;

    private int version;

    private boolean comingSoon;

    /**
     * Returned live: changes made through the getter change this object.
     */
    private final List<AssetDto> assets = new ArrayList<>();

    private final List<ContentBundleDto> contentBundles = new ArrayList<>();

    public int getNumberOfPages() {
        return numberOfPages;
    }

    public void setNumberOfPages(final int numberOfPages) {
        this.numberOfPages = numberOfPages;
    }

    public long getContentLength() {
        return contentLength;
    }

    public void setContentLength(final long contentLength) {
        this.contentLength = contentLength;
    }

    public Date getPubDate() {
        return pubDate;
    }

    public void setPubDate(final Date pubDate) {
        this.pubDate = pubDate;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(final int index) {
        this.index = index;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(final int version) {
        this.version = version;
    }

    public boolean isComingSoon() {
        return comingSoon;
    }

    public void setComingSoon(final boolean comingSoon) {
        this.comingSoon = comingSoon;
    }

    public List<AssetDto> getAssets() {
        return assets;
    }

    public List<ContentBundleDto> getContentBundles() {
        return contentBundles;
    }
}
