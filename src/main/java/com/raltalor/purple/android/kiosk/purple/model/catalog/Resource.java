/*
 * An asset identified by a string id alone. A new instance gets a random UUID string, while one
 * built from a row takes the id column, which may be null. Equality and hashing use only the
 * identifier and ignore superclass state, so two resources with the same id are equal whatever
 * else differs, and two with null ids are equal too.
 */
package com.raltalor.purple.android.kiosk.purple.model.catalog;

import android.content.ContentValues;

import java.util.UUID;

public class Resource extends Asset {
    protected String identifier;

    public Resource() {
        this.identifier = UUID.randomUUID().toString();
    }

    public Resource(ContentValues contentValues) {
        super(contentValues);
        this.identifier = contentValues.getAsString("id");
    }

    @Override
    public void writeValues(ContentValues contentValues) {
        super.writeValues(contentValues);
        contentValues.put("id", this.identifier);
    }

    @Override
    public String getIdentifier() {
        return this.identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    @Override
    public boolean equals(Object o) {
        boolean z = true;
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Resource resource = (Resource) o;
        if (this.identifier != null) {
            z = this.identifier.equals(resource.identifier);
        } else {
            if (resource.identifier != null) {
                z = false;
            }
        }
        return z;
    }

    @Override
    public int hashCode() {
        return this.identifier != null ? this.identifier.hashCode() : 0;
    }
}
