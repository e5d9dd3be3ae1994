package com.raltalor.purple.android.commons.bundle;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * A content bundle, holding an {@link Index} and its {@link Navigation} entries.
 */
@Root(strict = false)
public class ContentBundle implements Parcelable {

    /**
     * The "index" element is mandatory, so parsing fails without it. The initializer gives a
     * default-constructed bundle an empty Index.
     */
    @Element(name = "index", required = true)
    private Index mIndex = new Index();

    @ElementList(entry = "navigation", inline = true, required = false)
    private List<Navigation> mNavigations = new ArrayList<>();

    /**
     * These two flags carry no Simple XML annotation, so parsing never sets them. They come only
     * from their setters or from a Parcel.
     */
    private boolean mLegacyBundle;

    /**
     * This flag takes part in equals and hashCode, so toggling it changes bundle equality.
     */
    private boolean mTocCompatibilityMode;

    /** Empty constructor. */
    public ContentBundle() {
    }

    /**
     * Creates a {@code ContentBundle} from a {@link Parcel} object.
     * @param in The {@code Parcel} object containing a previously generated {@code ContentBundle}.
     */
    private ContentBundle(final Parcel in) {
        // The read order must match writeToParcel: index, navigations, legacy flag, compatibility
        // flag.
        mIndex = in.readParcelable(Index.class.getClassLoader());
        // readTypedList fills the existing list, so the field initializer is required.
        in.readTypedList(mNavigations, Navigation.CREATOR);
        mLegacyBundle = in.readByte() != 0;
        mTocCompatibilityMode = in.readByte() != 0;
    }

    /**
     * Returns the {@link Index} object of the current {@code ContentBundle}.
     * @return the index object.
     */
    public Index getIndex() {
        return mIndex;
    }

    /**
     * Sets the {@link Index} of this ContentBundle.
     * @param index
     */
    public void setIndex(final Index index) {
        mIndex = index;
    }

    /**
     * Returns a not modifiable list with the {@link Navigation} objects of the current {@code ContentBundle}.
     * @return the list of navigations.
     */
    public List<Navigation> getNavigations() {
        return Collections.unmodifiableList(mNavigations);
    }

    /**
     * Sets the navigations of this ContentBundle.
     * @param navigations
     */
    public void setNavigations(List<Navigation> navigations) {
        // The argument is copied. A null argument throws NullPointerException.
        mNavigations = new ArrayList<>(navigations);
    }

    /**
     * Returns the isLegacyBundle of that {@code ContentBundle}.
     * @return the content bundle legacy property.
     */
    public boolean isLegacyBundle() {
        return mLegacyBundle;
    }

    /**
     * Sets the isLegacyBundle of this ContentBundle.
     * @param legacyBundle
     */
    public void setLegacyBundle(final boolean legacyBundle) {
        mLegacyBundle = legacyBundle;
    }

    public void setTocCompatibilityMode(final boolean compatibility) {
        mTocCompatibilityMode = compatibility;
    }

    /**
     * Returns the first navigation whose type matches {@code type}, ignoring case, or null if there is none.
     * @param type
     * @return the matching navigation or null.
     */
    public Navigation findNavigationByType(final String type) {
        for (final Navigation navigation : mNavigations) {
            // A null type throws NullPointerException. Navigations whose own type is null never
            // match, and the first match wins.
            if (type.equalsIgnoreCase(navigation.getType())) {
                return navigation;
            }
        }
        return null;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final ContentBundle bundle = (ContentBundle) o;

        if (mLegacyBundle != bundle.mLegacyBundle) {
            return false;
        }
        if (mTocCompatibilityMode != bundle.mTocCompatibilityMode) {
            return false;
        }
        if (mIndex != null ? !mIndex.equals(bundle.mIndex) : bundle.mIndex != null) {
            return false;
        }
        return mNavigations != null ? mNavigations.equals(bundle.mNavigations) : bundle.mNavigations == null;

    }

    @Override
    public int hashCode() {
        // This combines the same four fields that equals compares, with 31 as the multiplier.
        int result = mIndex != null ? mIndex.hashCode() : 0;
        result = 31 * result + (mNavigations != null ? mNavigations.hashCode() : 0);
        result = 31 * result + (mLegacyBundle ? 1 : 0);
        result = 31 * result + (mTocCompatibilityMode ? 1 : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeParcelable(mIndex, 0);
        dest.writeTypedList(mNavigations);
        dest.writeByte((byte) (mLegacyBundle ? 1 : 0));
        dest.writeByte((byte) (mTocCompatibilityMode ? 1 : 0));
    }

    public static final Creator<ContentBundle> CREATOR = new Creator<ContentBundle>() {
        @Override
        public ContentBundle createFromParcel(final Parcel in) {
            return new ContentBundle(in);
        }

        @Override
        public ContentBundle[] newArray(final int size) {
            return new ContentBundle[size];
        }
    };
}
