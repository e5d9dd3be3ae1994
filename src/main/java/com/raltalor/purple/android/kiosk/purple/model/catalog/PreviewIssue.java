/*
 * Models a preview edition tied to a full Issue. Its stored columns add only its own id and the
 * issue_id key to BaseIssue's, while the Issue object is linked in memory with setIssue; the
 * content id, thumbnail value and display name are all read through that linked issue, so it has
 * to be set before any of them is called.
 */
package com.raltalor.purple.android.kiosk.purple.model.catalog;

import android.content.ContentValues;

import com.raltalor.purple.android.kiosk.purple.model.ContentIdUtil;

import java.util.UUID;

public class PreviewIssue extends BaseIssue {

    private String id;

    private String issueId;

    private Issue issue;

    public PreviewIssue() {
        super();
        // Previews built in code get a random UUID; loaded ones take the id column.
        id = UUID.randomUUID().toString();
    }

    public PreviewIssue(ContentValues values) {
        super(values);
        this.id = values.getAsString("id");
        this.issueId = values.getAsString("issue_id");
    }

    @Override
    public void writeValues(final ContentValues values) {
        super.writeValues(values);
        values.put("id", this.id);
        values.put("issue_id", this.issueId);
    }

    public void setId(final String id) {
        this.id = id;
    }

    public String getIssueId() {
        return issueId;
    }

    public void setIssueId(final String issueId) {
        this.issueId = issueId;
    }

    @Override
    public String getIdentifier() {
        return id;
    }

    @Override
    public String getContentId() {
        // Pairs the parent issue's publication id with this preview's own id, so a preview shares
        // its issue's publication part.
        return ContentIdUtil.createContentId(issue.getPublicationId(), this.id);
    }

    @Override
    public String getThumbnailUrl2() {
        return getIssue().getThumbnailUrl2();
    }

    public Issue getIssue() {
        return issue;
    }

    public void setIssue(final Issue issue) {
        this.issue = issue;
    }

    @Override
    public String getDisplayName() {
        // Derived from the issue's name; for example an issue named Spring gives Spring (Preview).
        return String.format("%s (Preview)", this.issue.getDisplayName());
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        if (!super.equals(obj)) {
            return false;
        }

        final PreviewIssue that = (PreviewIssue) obj;

        // Equality covers BaseIssue's fields, id and issueId, but not the linked Issue object.
        if (id != null ? !id.equals(that.id) : that.id != null) {
            return false;
        }
        return issueId != null ? issueId.equals(that.issueId) : that.issueId == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (id != null ? id.hashCode() : 0);
        result = 31 * result + (issueId != null ? issueId.hashCode() : 0);
        return result;
    }
}
