/*
 * Orders issues newest first: publication date descending, then issue sort index descending, then
 * the publication's sort index ascending. The untyped compare casts both arguments to Issue.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.google.common.collect.Ordering;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Issue;

import java.io.Serializable;
import java.util.Comparator;

public final class IssueRecencyComparator implements Serializable, Comparator {

    private static final long serialVersionUID = 1878551230572449804L;

    public static final Comparator<Issue> COMPARATOR = new IssueRecencyComparator();

    private IssueRecencyComparator() {

    }

    @Override
    public int compare(Object p1, Object p2) {
        return compareRecency((Issue) p1, (Issue) p2);
    }

    public int compareRecency(final Issue p1, final Issue p2) {
        // The swapped arguments make the order descending, and nullsFirst on swapped arguments
        // puts issues without a date after dated ones.
        int result = Ordering.natural().nullsFirst().compare(p2.getPublicationDate(), p1.getPublicationDate());
        if (result == 0) {
            result = Integer.valueOf(p2.getSortIndex()).compareTo(p1.getSortIndex());
            if (result == 0) {
                // Only this last tie-break is ascending; with equal dates and indices, publication
                // index 1 sorts before 2.
                result = p1.getPublication().getSortIndex().compareTo(p2.getPublication().getSortIndex());
            }
        }
        return result;
    }

}
