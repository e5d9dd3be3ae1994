/*
 * Base for issue tracking events, where subclasses supply only the event key and the issue. The
 * constructor passes the key up and records the issue's identifier, display name and product id.
 * It adds the publication's id and name only when the argument is a full Issue. Last, it adds each
 * catalog property of the issue as an extra parameter, keyed by the property's name in uppercase.
 */
package com.raltalor.purple.android.kiosk.purple.tracking.event;

import com.raltalor.purple.android.kiosk.purple.model.catalog.BaseIssue;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Issue;
import com.raltalor.purple.android.kiosk.purple.model.catalog.PreviewIssue;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Property2;
import com.raltalor.purple.android.kiosk.tracking.event.EventTracking;

import java.util.Collection;
import java.util.Collections;
import java.util.Locale;

/**
 * Abstract base class for all Issue tracking events.
 */
public abstract class IssueEvent extends EventTracking {

    protected IssueEvent(final String eventKey, final BaseIssue issue) {
        super(eventKey);

        putOptionalParameter("ISSUE_ID", issue.getIdentifier());
        putOptionalParameter("ISSUE_NAME", issue.getDisplayName());
        putOptionalParameter("PRODUCT_ID", issue.getProductId());
        // Publication data is read only from an Issue; other BaseIssue types skip these two keys.
        if (issue instanceof Issue) {
            Issue fullIssue = (Issue) issue;
            putOptionalParameter("PUBLICATION_ID", getPublicationId(fullIssue));
            putOptionalParameter("PUBLICATION_NAME", getPublicationName(fullIssue));
        }

        Collection<Property2> extraFields = getExtraFields(issue);
        for (Property2 property : extraFields) {
            // Guava's nullToEmpty turns a null name into an empty key, and Locale.ROOT keeps the
            // casing the same on every device, so "season" becomes "SEASON".
            putOptionalParameter(com.google.common.base.Strings.nullToEmpty(property.getName()).toUpperCase(Locale.ROOT),
                property.getValue());
        }
    }

    /**
     * A PreviewIssue reports the properties of the issue it wraps, and any other type gives an
     * empty list, so the loop adds nothing.
     */
    private Collection<Property2> getExtraFields(BaseIssue issue) {
        Collection<Property2> extraFields;
        if (issue instanceof PreviewIssue) {
            extraFields = ((PreviewIssue) issue).getIssue().getProperties();
        } else if (issue instanceof Issue) {
            extraFields = ((Issue) issue).getProperties();
        } else {
            extraFields = Collections.emptyList();
        }
        return extraFields;
    }

    private static String getPublicationName(final Issue fullIssue) {
        return (fullIssue != null && fullIssue.getPublication() != null) ? fullIssue.getPublication()
            .getDisplayName() : null;
    }

    /**
     * Returns null when the issue has no publication, and getPublicationName above does the same.
     */
    private static String getPublicationId(final Issue fullIssue) {
        return (fullIssue != null && fullIssue.getPublication() != null) ? fullIssue.getPublication().getId() : null;
    }

}
