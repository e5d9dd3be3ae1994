/*
 * An abstract base for downloadable issue parts. It holds a URL, a version and a content length,
 * which stay null and 0 until their setters run.
 */
package com.raltalor.purple.android.kiosk.purple.model.network;

/** A downloadable part of an issue (contentBundle or asset element). */
public abstract class IssueContentDto {

    private String url;

    private int version;

    private long contentLength;

    public String getUrl() {
        return url;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(final int version) {
        this.version = version;
    }

    public long getContentLength() {
        return contentLength;
    }

    public void setContentLength(final long contentLength) {
        this.contentLength = contentLength;
    }
}
