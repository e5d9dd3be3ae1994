/*
 * Holds one name and value pair in mutable fields, both null until their setters run.
 * PublicationDto uses it for bookmarks and SubscriptionDto for items.
 */
package com.raltalor.purple.android.kiosk.purple.model.network;

/** A property element (name, value) of kiosk.xml. */
public class PropertyDto {

    private String name;

    private String value;

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(final String value) {
        this.value = value;
    }
}
