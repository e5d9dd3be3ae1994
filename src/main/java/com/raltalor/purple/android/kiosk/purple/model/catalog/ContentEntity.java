/*
 * Root of the catalog model: the row constructor rejects a null map with NullPointerException, and
 * writeValues empties the target map so subclasses refill it.
 */
package com.raltalor.purple.android.kiosk.purple.model.catalog;

import android.content.ContentValues;

import com.google.common.base.Preconditions;

public abstract class ContentEntity {
    protected ContentEntity(ContentValues contentValues) {
        Preconditions.checkNotNull(contentValues, "contentValues cannot be null");
    }

    protected ContentEntity() {
    }

    public void writeValues(ContentValues contentValues) {
        contentValues.clear();
    }
}
