/*
 * Orders issues by ascending sort index through one shared instance; the untyped compare casts
 * both arguments to Issue, so other objects throw ClassCastException.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.kiosk.purple.model.catalog.Issue;

import java.io.Serializable;
import java.util.Comparator;

public final class IssueNumberComparator implements Serializable, Comparator {

    private static final long serialVersionUID = -746345165286062442L;

    public static final Comparator<Issue> COMPARATOR = new IssueNumberComparator();

    private IssueNumberComparator() {

    }

    @Override
    public int compare(Object p1, Object p2) {
        return compareNumbers((Issue) p1, (Issue) p2);
    }

    public int compareNumbers(Issue p1, Issue p2) {
        // Integer.compareTo gives the sign without subtracting the indices; e.g. 3 against 7 is
        // negative, so index 3 sorts first.
        return Integer.valueOf(p1.getSortIndex()).compareTo(p2.getSortIndex());
    }

}
