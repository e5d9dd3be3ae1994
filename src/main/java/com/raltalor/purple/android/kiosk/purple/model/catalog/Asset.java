/*
 * Shared base for downloadable catalog entries that carry a version, a URL, a byte length and
 * optional links to an issue, a preview issue or promo content. The ContentValues constructor
 * reads the same column keys that writeValues writes, each after the ContentEntity part, so a row
 * produced by writeValues can rebuild an equal object. The Issue and PreviewIssue object
 * references are set only through setters and take no part in persistence, equals or hashCode.
 */
package com.raltalor.purple.android.kiosk.purple.model.catalog;

import android.content.ContentValues;

import com.raltalor.purple.android.kiosk.purple.model.ContentValuesUtil;

public abstract class Asset extends ContentEntity {

    /**
     * Boxed so equals and hashCode treat it like the other nullable fields; it starts at 0, and
     * setVersion only takes a primitive.
     */
    protected Integer version = 0;

    protected String url;

    /**
     * Byte length kept as a boxed Long starting at 0; getContentLength unboxes it, which throws
     * NullPointerException if it is ever null.
     */
    protected Long contentLength = (long) 0;

    protected String issueId;

    protected String previewIssueId;

    protected String promoContentId;

    protected Issue issue;

    protected PreviewIssue preview;

    protected Asset() {
    }

    /**
     * Runs the ContentEntity constructor first, then fills the fields from the keys below; version
     * and content_length get the 0 defaults passed in, while the string columns are taken as
     * getAsString returns them.
     */
    protected Asset(ContentValues values) {
        super(values);
        this.version = ContentValuesUtil.getInt(values, "version", 0);
        this.url = values.getAsString("url");
        this.contentLength = ContentValuesUtil.getLong(values, "content_length", (long) 0);
        this.issueId = values.getAsString("issue_id");
        this.previewIssueId = values.getAsString("preview_issue_id");
        this.promoContentId = values.getAsString("promo_content_id");
    }

    @Override
    public void writeValues(final ContentValues values) {
        // The parent columns go in first; the keys below must match the ones read by the
        // ContentValues constructor, or a saved asset will not reload the same values.
        super.writeValues(values);

        values.put("version", this.version);
        values.put("url", this.url);
        values.put("content_length", this.contentLength);
        values.put("issue_id", this.issueId);
        values.put("preview_issue_id", this.previewIssueId);
        values.put("promo_content_id", this.promoContentId);
    }

    public abstract String getIdentifier();

    public void setVersion(final int version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    public long getContentLength() {
        return contentLength;
    }

    public void setContentLength(final long fileSize) {
        this.contentLength = fileSize;
    }

    public void setIssueId(final String issueId) {
        this.issueId = issueId;
    }

    public void setPreviewIssueId(final String previewIssueId) {
        this.previewIssueId = previewIssueId;
    }

    public void setPromoContentId(final String promoContentId) {
        this.promoContentId = promoContentId;
    }

    public void setIssue(final Issue issue) {
        this.issue = issue;
    }

    public void setPreview(final PreviewIssue previewIssue) {
        this.preview = previewIssue;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // Uses getClass rather than instanceof, so instances of two different subclasses never
        // compare equal, even with matching fields.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        final Asset asset = (Asset) obj;

        // Only the six persisted columns of this class are compared; ContentEntity state and the
        // linked issue and preview objects are ignored.
        if (version != null ? !version.equals(asset.version) : asset.version != null) {
            return false;
        }
        if (url != null ? !url.equals(asset.url) : asset.url != null) {
            return false;
        }
        if (contentLength != null ? !contentLength.equals(asset.contentLength) : asset.contentLength != null) {
            return false;
        }
        if (issueId != null ? !issueId.equals(asset.issueId) : asset.issueId != null) {
            return false;
        }
        if (previewIssueId != null ? !previewIssueId.equals(asset.previewIssueId) : asset.previewIssueId != null) {
            return false;
        }
        return promoContentId != null ? promoContentId.equals(asset.promoContentId) : asset.promoContentId == null;

    }

    @Override
    public int hashCode() {
        // Hashes the same fields as equals, folded with the factor 31; for example version 2 with
        // every other field null gives 2 * 31^5 = 57258302.
        int result = version != null ? version.hashCode() : 0;
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (contentLength != null ? contentLength.hashCode() : 0);
        result = 31 * result + (issueId != null ? issueId.hashCode() : 0);
        result = 31 * result + (previewIssueId != null ? previewIssueId.hashCode() : 0);
        result = 31 * result + (promoContentId != null ? promoContentId.hashCode() : 0);
        return result;
    }

}
