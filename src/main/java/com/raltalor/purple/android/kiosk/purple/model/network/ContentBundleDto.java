/*
 * A content bundle part of an issue: the shared download fields plus a bundle id and its page
 * count. Values stay null or 0 until set.
 */
package com.raltalor.purple.android.kiosk.purple.model.network;

/** A contentBundle element of kiosk.xml. */
public class ContentBundleDto extends IssueContentDto {

    private String contentBundleId;

    private int numberOfPages;

    public String getContentBundleId() {
        return contentBundleId;
    }

    public void setContentBundleId(final String contentBundleId) {
        this.contentBundleId = contentBundleId;
    }

    public int getNumberOfPages() {
        return numberOfPages;
    }

    public void setNumberOfPages(final int numberOfPages) {
        this.numberOfPages = numberOfPages;
    }
}
