/*
 * An asset with an identifier and a page count. A new section gets a random UUID identifier; a row
 * supplies id and number_of_pages, with 0 as the default page count. Unlike Resource, equals also
 * requires equal superclass state, and hashCode folds super.hashCode() together with the
 * identifier and the page count.
 */
package com.raltalor.purple.android.kiosk.purple.model.catalog;

import android.content.ContentValues;

import com.raltalor.purple.android.kiosk.purple.model.ContentValuesUtil;

import java.util.UUID;

public class Section extends Asset {
    protected Integer numberOfPages = Integer.valueOf(0);
    protected String identifier;

    public Section() {
        this.identifier = UUID.randomUUID().toString();
    }

    public Section(ContentValues contentValues) {
        super(contentValues);
        this.identifier = contentValues.getAsString("id");
        this.numberOfPages = ContentValuesUtil.getInt(contentValues, "number_of_pages", 0);
    }

    @Override
    public void writeValues(ContentValues contentValues) {
        super.writeValues(contentValues);
        contentValues.put("id", this.identifier);
        contentValues.put("number_of_pages", this.numberOfPages);
    }

    @Override
    public String getIdentifier() {
        return this.identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public int getNumberOfPages() {
        return this.numberOfPages.intValue();
    }

    public void setNumberOfPages(int numberOfPages) {
        this.numberOfPages = Integer.valueOf(numberOfPages);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass() || !super.equals(o)) {
            return false;
        }
        Section that = (Section) o;
        // The identifier is compared directly, while numberOfPages is compared null-safely: two
        // nulls match.
        if (this.identifier.equals(that.identifier)) {
            return this.numberOfPages != null ? this.numberOfPages.equals(that.numberOfPages) : that.numberOfPages == null;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Example: super.hashCode() of 0, identifier "a" (97) and numberOfPages 3 give
        // (0*31+97)*31+3 = 3010.
        return ((((super.hashCode() * 31) + this.identifier.hashCode()) * 31) + (this.numberOfPages != null ? this.numberOfPages.hashCode() : 0));
    }
}
