/*
 * Parcelable wrapper around one Bundle of metadata a web fragment's page may read; CREATOR and
 * writeToParcel read and write only that bundle, so it survives parcelling intact.
 */
package com.raltalor.purple.android.app;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Context handed to a web fragment: the metadata its page may read through the metadata bridge.
 */
public final class WebFragmentContext implements Parcelable {

    public static final Creator<WebFragmentContext> CREATOR = new Creator<WebFragmentContext>() {
        @Override
        public WebFragmentContext createFromParcel(final Parcel in) {
            // Reads with this class's class loader so Parcelable values inside the bundle can be
            // unparcelled.
            return new WebFragmentContext(in.readBundle(WebFragmentContext.class.getClassLoader()));
        }

        @Override
        public WebFragmentContext[] newArray(final int size) {
            return new WebFragmentContext[size];
        }
    };

    private final Bundle metadataBundle;

    public WebFragmentContext() {
        // Starts from an empty bundle, so a context made here never holds a null metadata bundle.
        this(new Bundle());
    }

    private WebFragmentContext(final Bundle metadataBundle) {
        this.metadataBundle = metadataBundle;
    }

    /**
     * Returns the held bundle itself, so changes made by the caller alter this context.
     */
    public Bundle getMetadataBundle() {
        return metadataBundle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeBundle(metadataBundle);
    }
}
