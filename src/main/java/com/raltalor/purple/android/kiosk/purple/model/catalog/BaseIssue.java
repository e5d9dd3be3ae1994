/*
 * Base for issue-like products: it adds ordering, size, date, version and page-count fields on top
 * of Product, maps them to a ContentValues row, and keeps the issue's sections and resources in
 * lists that the getters hand out only as read-only copies. Subclasses supply the identifier, the
 * content id and a second thumbnail URL. Sorting goes through compareTo, which casts its argument
 * and delegates to compareIssues. equals and hashCode extend the superclass versions with six
 * scalar fields; the sections and resources lists are part of neither.
 */
package com.raltalor.purple.android.kiosk.purple.model.catalog;

import android.content.ContentValues;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;
import com.raltalor.purple.android.kiosk.purple.model.ContentValuesUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public abstract class BaseIssue extends Product implements Comparable {
    /**
     * The boxed fields start at 0 or false, so the unboxing getters below do not throw on a
     * freshly built issue; only publicationDate starts null.
     */
    protected Boolean comingSoon = Boolean.valueOf(false);
    protected Long contentLength = Long.valueOf(0);
    protected Integer numberOfPages = Integer.valueOf(0);
    protected Date publicationDate;
    protected List<Resource> resources = new ArrayList();
    protected List<Section> sections = new ArrayList();
    protected Integer sortIndex = Integer.valueOf(0);
    protected Integer version = Integer.valueOf(0);

    public abstract String getIdentifier();

    public abstract String getContentId();

    public abstract String getThumbnailUrl2();

    @Override
    public int compareTo(Object o) {
        // Throws ClassCastException if o is not a BaseIssue.
        return compareIssues((BaseIssue) o);
    }

    public BaseIssue() {
    }

    public BaseIssue(ContentValues contentValues) {
        super(contentValues);
        // Each numeric or flag column is read with 0 or false passed as the default for a missing
        // value.
        this.sortIndex = ContentValuesUtil.getInt(contentValues, "sort_index", 0);
        this.version = ContentValuesUtil.getInt(contentValues, "version", 0);
        this.comingSoon = ContentValuesUtil.getBoolean(contentValues, "coming_soon", false);
        this.contentLength = ContentValuesUtil.getLong(contentValues, "content_length", 0L);
        // Stored as epoch milliseconds; a null or absent column leaves publicationDate null rather
        // than setting it to the epoch.
        Long date = contentValues.getAsLong("publication_date");
        this.publicationDate = date != null ? new Date(date.longValue()) : null;
        this.numberOfPages = ContentValuesUtil.getInt(contentValues, "number_of_pages", 0);
    }

    @Override
    public void writeValues(ContentValues contentValues) {
        // super.writeValues runs before these puts, so whatever the superclass chain does to the
        // map happens first and these keys are added after it.
        super.writeValues(contentValues);
        contentValues.put("sort_index", this.sortIndex);
        contentValues.put("version", this.version);
        // Written as 1 or 0, the integer form SQLite uses for booleans; the row constructor reads
        // it back through ContentValuesUtil.getBoolean.
        contentValues.put("coming_soon", Integer.valueOf(this.comingSoon.booleanValue() ? 1 : 0));
        contentValues.put("content_length", this.contentLength);
        // Null is put explicitly so that a row update sets publication_date to NULL instead of
        // leaving the old value in place.
        if (this.publicationDate != null) {
            contentValues.put("publication_date", Long.valueOf(this.publicationDate.getTime()));
        } else {
            contentValues.putNull("publication_date");
        }
        contentValues.put("number_of_pages", this.numberOfPages);
    }

    public String getAlias() {
        return null;
    }

    public void setIdentifier(String identifier) {
    }

    public boolean isPromo() {
        return false;
    }

    public boolean isAvailable() {
        return false;
    }

    // Newest publication date first, then higher sort index, then display name.
    public int compareIssues(BaseIssue issue) {
        // nullsFirst ranks a null date below any date, and the negation then moves undated issues
        // after dated ones. Example: this issue has the later date, so the natural compare is
        // positive, the negated result is negative, and this issue sorts first.
        int dateComparison = Ordering.natural().nullsFirst().compare(this.publicationDate, issue.publicationDate);
        if (dateComparison != 0) {
            return -dateComparison;
        }
        // Ties on date fall back to sortIndex, also negated, so index 5 sorts before index 2.
        int indexComparison = this.sortIndex.compareTo(issue.sortIndex);
        if (indexComparison != 0) {
            return -indexComparison;
        }
        // The last tiebreak is ascending and is not negated, and a null display name sorts before
        // any name.
        return Ordering.natural().nullsFirst().compare(this.displayName, issue.displayName);
    }

    public int getSortIndex() {
        return this.sortIndex.intValue();
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = Integer.valueOf(sortIndex);
    }

    public int getVersion() {
        return this.version.intValue();
    }

    public void setVersion(int version) {
        this.version = Integer.valueOf(version);
    }

    public boolean isComingSoon() {
        return this.comingSoon.booleanValue();
    }

    public void setComingSoon(boolean comingSoon) {
        this.comingSoon = Boolean.valueOf(comingSoon);
    }

    public long getContentLength() {
        return this.contentLength.longValue();
    }

    public void setContentLength(long contentLength) {
        this.contentLength = Long.valueOf(contentLength);
    }

    public Date getPublicationDate() {
        return this.publicationDate;
    }

    public void setPublicationDate(Date publicationDate) {
        this.publicationDate = publicationDate;
    }

    public int getNumberOfPages() {
        return this.numberOfPages.intValue();
    }

    public void setNumberOfPages(int numberOfPages) {
        this.numberOfPages = Integer.valueOf(numberOfPages);
    }

    /**
     * Returns a new mutable list with all sections followed by all resources; changing that list
     * does not change this issue.
     */
    public List<Asset> getAllItems() {
        return Lists.newArrayList(Iterables.concat(this.sections, this.resources));
    }

    public List<Section> getSections() {
        // A read-only wrapper around a copy: callers can't change the internal list, and the
        // returned list does not show later changes to it.
        return Collections.unmodifiableList(new ArrayList(this.sections));
    }

    public void setSections(List<Section> sections) {
        // Copies the argument so the caller's list stays separate; a null argument throws
        // NullPointerException from the ArrayList constructor.
        this.sections = new ArrayList(sections);
    }

    public List<Resource> getResources() {
        return Collections.unmodifiableList(new ArrayList(this.resources));
    }

    public void setResources(List<Resource> resources) {
        this.resources = new ArrayList(resources);
    }

    @Override
    public boolean equals(Object o) {
        boolean z = true;
        if (this == o) {
            return true;
        }
        // Requires the same runtime class and equal superclass state before the six scalar fields
        // are compared null-safely.
        if (o == null || getClass() != o.getClass() || !super.equals(o)) {
            return false;
        }
        BaseIssue issue = (BaseIssue) o;
        if (this.sortIndex != null) {
            if (!this.sortIndex.equals(issue.sortIndex)) {
                return false;
            }
        } else if (issue.sortIndex != null) {
            return false;
        }
        if (this.version != null) {
            if (!this.version.equals(issue.version)) {
                return false;
            }
        } else if (issue.version != null) {
            return false;
        }
        if (this.comingSoon != null) {
            if (!this.comingSoon.equals(issue.comingSoon)) {
                return false;
            }
        } else if (issue.comingSoon != null) {
            return false;
        }
        if (this.contentLength != null) {
            if (!this.contentLength.equals(issue.contentLength)) {
                return false;
            }
        } else if (issue.contentLength != null) {
            return false;
        }
        if (this.publicationDate != null) {
            if (!this.publicationDate.equals(issue.publicationDate)) {
                return false;
            }
        } else if (issue.publicationDate != null) {
            return false;
        }
        if (this.numberOfPages != null) {
            if (!this.numberOfPages.equals(issue.numberOfPages)) {
                z = false;
            }
        } else if (issue.numberOfPages != null) {
            z = false;
        }
        return z;
    }

    @Override
    public int hashCode() {
        int result;
        int i = 0;
        // Folds super.hashCode() first, then sortIndex, version, comingSoon, contentLength,
        // publicationDate and numberOfPages, multiplying the running total by 31 before each
        // addition and counting null as 0.
        int i2 = ((super.hashCode() * 31) + (this.sortIndex != null ? this.sortIndex.hashCode() : 0)) * 31;
        if (this.version != null) {
            result = this.version.hashCode();
        } else {
            result = 0;
        }
        int result2 = (i2 + result) * 31;
        if (this.comingSoon != null) {
            result = this.comingSoon.hashCode();
        } else {
            result = 0;
        }
        result2 = (result2 + result) * 31;
        if (this.contentLength != null) {
            result = this.contentLength.hashCode();
        } else {
            result = 0;
        }
        result2 = (result2 + result) * 31;
        if (this.publicationDate != null) {
            result = this.publicationDate.hashCode();
        } else {
            result = 0;
        }
        result2 = (result2 + result) * 31;
        if (this.numberOfPages != null) {
            i = this.numberOfPages.hashCode();
        }
        return result2 + i;
    }
}
