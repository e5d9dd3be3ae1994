/*
 * Represents one thumbnail image: a URL tagged with a kind and linked to an issue and a
 * publication by id. Its fields round-trip through ContentValues, while the source Issue is kept
 * in memory only. Publication.toJson reads kind and url to build its kind-to-URL map.
 */
package com.raltalor.purple.android.kiosk.purple.model.catalog;

import android.content.ContentValues;

import java.util.UUID;

/**
 * Thumbnail images are referenced by a kind.
 */
public class Thumbnail extends ContentEntity {

    private String id;

    private String kind;

    private String url;

    private String issueId;

    private String publicationId;

    protected Issue source;

    public Thumbnail() {
        // New thumbnails get a random UUID id; the ContentValues constructor restores the id from
        // "id" instead.
        id = UUID.randomUUID().toString();
    }

    public Thumbnail(final ContentValues values) {
        id = values.getAsString("id");
        kind = values.getAsString("kind");
        url = values.getAsString("url");
        issueId = values.getAsString("issue_id");
        publicationId = values.getAsString("publication_id");
    }

    @Override
    public void writeValues(final ContentValues values) {
        super.writeValues(values);
        values.put("id", id);
        values.put("kind", kind);
        values.put("url", url);
        values.put("issue_id", issueId);
        values.put("publication_id", publicationId);
    }

    public String getKind() {
        return kind;
    }

    public void setKind(final String kind) {
        this.kind = kind;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    public void setIssueId(final String issueId) {
        this.issueId = issueId;
    }

    public void setSource(final Issue source) {
        this.source = source;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        // Equality rests on kind, url and issueId only; id, publicationId and source are ignored.
        // Two rows with different ids but the same kind, url and issue therefore compare equal.
        final Thumbnail thumbnail = (Thumbnail) o;

        if (kind != null ? !kind.equals(thumbnail.kind) : thumbnail.kind != null) {
            return false;
        }
        if (url != null ? !url.equals(thumbnail.url) : thumbnail.url != null) {
            return false;
        }
        return !(issueId != null ? !issueId.equals(thumbnail.issueId) : thumbnail.issueId != null);
    }

    @Override
    public int hashCode() {
        // Null-safe hash over the same three fields as equals, using 0 for null, so equal
        // thumbnails hash alike.
        int result = kind != null ? kind.hashCode() : 0;
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (issueId != null ? issueId.hashCode() : 0);
        return result;
    }
}
