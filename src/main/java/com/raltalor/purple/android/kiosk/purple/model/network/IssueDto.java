/*
 * A mutable bean for one issue, adding identity, access flags, tags, categories, properties and an
 * optional preview to the fields of BaseIssueDto. The boolean flags are false until set. tags and
 * categories are HashSets, so a repeated value is kept once and the order of iteration is not
 * defined. properties is a list, which keeps both order and duplicates. All three collections are
 * created empty, have no setters, and are returned live for callers to fill. preview is null
 * unless setPreview was called, so callers must check for it.
 */
package com.raltalor.purple.android.kiosk.purple.model.network;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** An issue element of kiosk.xml. */
public class IssueDto extends BaseIssueDto {

    private String issueId;

    private String alias;

    private boolean paid;

    private boolean locked;

    private String externalIssueId;

    private boolean contentShareIconDisabled;

    private boolean forceContentPageShareEnabled;

    /**
     * A HashSet: adding a tag a second time changes nothing.
     */
    private final Set<String> tags = new HashSet<>();

    private final Set<String> categories = new HashSet<>();

    private final List<PropertyDto> properties = new ArrayList<>();

    /**
     * Null when the issue has no preview set.
     */
    private PreviewIssueDto preview;

    public String getIssueId() {
        return issueId;
    }

    public void setIssueId(final String issueId) {
        this.issueId = issueId;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(final String alias) {
        this.alias = alias;
    }

    public boolean isPaid() {
        return paid;
    }

    public void setPaid(final boolean paid) {
        this.paid = paid;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(final boolean locked) {
        this.locked = locked;
    }

    public String getExternalIssueId() {
        return externalIssueId;
    }

    public void setExternalIssueId(final String externalIssueId) {
        this.externalIssueId = externalIssueId;
    }

    public boolean isContentShareIconDisabled() {
        return contentShareIconDisabled;
    }

    public void setContentShareIconDisabled(final boolean contentShareIconDisabled) {
        this.contentShareIconDisabled = contentShareIconDisabled;
    }

    public boolean isForceContentPageShareEnabled() {
        return forceContentPageShareEnabled;
    }

    public void setForceContentPageShareEnabled(final boolean forceContentPageShareEnabled) {
        this.forceContentPageShareEnabled = forceContentPageShareEnabled;
    }

    public Set<String> getTags() {
        return tags;
    }

    public Set<String> getCategories() {
        return categories;
    }

    public List<PropertyDto> getProperties() {
        return properties;
    }

    public PreviewIssueDto getPreview() {
        return preview;
    }

    public void setPreview(final PreviewIssueDto preview) {
        this.preview = preview;
    }
}
