/*
 * Holds a page's share link and text, either read from the externalURL and text XML attributes or
 * set by the converter, and passes them between components as a Parcelable.
 */
package com.raltalor.purple.android.commons.bundle;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Unknown XML content is skipped.
 */
@Root(strict = false)
public class SharingProperties implements Parcelable {

    public static final Creator<SharingProperties> CREATOR = new Creator<SharingProperties>() {

        @Override
        public SharingProperties createFromParcel(final Parcel source) {
            return new SharingProperties(source);
        }

        @Override
        public SharingProperties[] newArray(final int size) {
            return new SharingProperties[size];
        }

    };

    @Attribute(name = "externalURL", required = false)
    private String mExternalUrl;

    @Attribute(name = "text", required = false)
    private String mText;

    public SharingProperties() {
        super();
    }

    public String getExternalUrl() {
        return mExternalUrl;
    }

    public void setExternalUrl(final String externalUrl) {
        this.mExternalUrl = externalUrl;
    }

    public String getText() {
        return mText;
    }

    public void setText(final String text) {
        this.mText = text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The external URL is written first; the parcel constructor must read in the same order.
        dest.writeString(mExternalUrl);
        dest.writeString(mText);
    }

    protected SharingProperties(final Parcel in) {
        mExternalUrl = in.readString();
        mText = in.readString();
    }

}
