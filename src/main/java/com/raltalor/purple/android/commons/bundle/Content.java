package com.raltalor.purple.android.commons.bundle;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementMap;
import org.simpleframework.xml.Root;

/**
 * A single content entry of an {@link Index}.
 */
@Root(strict = false)
public class Content implements Parcelable {

    /**
     * Simple XML fails deserialization when this attribute is missing. Because the root is not
     * strict, unknown attributes and elements are skipped instead.
     */
    @Attribute(name = "uuid", required = true)
    private String mId;

    @Attribute(name = "alias", required = false)
    private String mAlias;

    @Attribute(name = "targetURL", required = true)
    private String mTargetUrl;

    @Attribute(name = "targetUTI", required = true)
    private String mTargetUti;

    @Attribute(name = "pageIndex", required = true)
    private int mPageIndex;

    @Attribute(name = "pageNumber", required = true)
    private int mPageNumber;

    /**
     * This is an Integer rather than an int so that a missing "pageCount" stays null and can be
     * told apart from 0. It is parcelled with writeValue/readValue so that the null survives.
     */
    @Attribute(name = "pageCount", required = false)
    private Integer mPageCount;

    @Attribute(name = "pageLabel", required = false)
    private String mPageLabel;

    /**
     * Optional boolean attributes that are absent stay false.
     */
    @Attribute(name = "isPreviewContent", required = false)
    private boolean mIsPreviewContent;

    @Attribute(name = "placeholder", required = false)
    private boolean mPlaceholder;

    @Attribute(name = "excludeFromPaging", required = false)
    private boolean mExcludeFromPaging;

    /**
     * Each inline entry such as a "section" element carries its locale as an attribute and its
     * text as the value. The initializer is required because the Parcel constructor fills this map
     * in place with readMap.
     */
    @ElementMap(attribute = true, entry = "section", inline = true, key = "locale", required = false)
    private Map<String, String> mSections = new HashMap<>();

    @ElementMap(attribute = true, entry = "title", inline = true, key = "locale", required = false)
    private Map<String, String> mTitles = new HashMap<>();

    @ElementMap(attribute = true, entry = "description", inline = true, key = "locale", required = false)
    private Map<String, String> mDescriptions = new HashMap<>();

    @Element(name = "thumbnailURL", required = false)
    private String mThumbnailUrl;

    @Element(name = "posterURL", required = false)
    private String mPosterUrl;

    @Element(name = "contentsFitStrategy", required = false)
    private String mContentsFitStrategy;

    @Element(name = "sharing", required = false)
    private SharingProperties mSharing;

    @Element(name = "customData", required = false)
    private String mCustomData;

    /** Empty constructor. */
    public Content() {
    }

    /**
     * Creates a {@code Content} from a {@link Parcel} object.
     * @param in The {@code Parcel} object containing a previously generated {@code Content}.
     */
    private Content(final Parcel in) {
        // Fields must be read in exactly the order writeToParcel writes them. A field added or
        // moved in one method must change in the other, or every later value is misread.
        mId = in.readString();
        mAlias = in.readString();
        mTargetUrl = in.readString();
        mTargetUti = in.readString();
        mPageIndex = in.readInt();
        mPageNumber = in.readInt();
        // readValue returns null when writeValue was given null, which keeps an absent page count
        // absent.
        mPageCount = (Integer) in.readValue(Integer.class.getClassLoader());
        mPageLabel = in.readString();
        // Each boolean takes one byte, and any nonzero byte is true.
        mIsPreviewContent = in.readByte() != 0;
        mPlaceholder = in.readByte() != 0;
        mExcludeFromPaging = in.readByte() != 0;
        // readMap adds to the existing map, so the three field initializers must stay.
        in.readMap(mSections, String.class.getClassLoader());
        in.readMap(mTitles, String.class.getClassLoader());
        in.readMap(mDescriptions, String.class.getClassLoader());
        mThumbnailUrl = in.readString();
        mPosterUrl = in.readString();
        mContentsFitStrategy = in.readString();
        // This returns null when no SharingProperties was written.
        mSharing = in.readParcelable(SharingProperties.class.getClassLoader());
        mCustomData = in.readString();
    }

    /**
     * Returns the "uuid" attribute of this {@code Content}, its unique identifier.
     * @return the identifier.
     */
    public String getId() {
        return mId;
    }

    /**
     * Sets the uuid-attribute of this Content.
     * @param id
     */
    public void setId(final String id) {
        mId = id;
    }

    /**
     * Returns the alias of that {@code Content}.
     * @return the alias property.
     */
    public String getAlias() {
        return mAlias;
    }

    /**
     * Sets the alias-attribute of this Content.
     * @param alias
     */
    public void setAlias(final String alias) {
        mAlias = alias;
    }

    /**
     * Returns the targetUrl of that {@code Content}.
     * @return the target URL property.
     */
    public String getTargetUrl() {
        return mTargetUrl;
    }

    /**
     * Sets the target URL of this Content.
     * @param targetUrl
     */
    public void setTargetUrl(final String targetUrl) {
        mTargetUrl = targetUrl;
    }

    /**
     * Returns the targetUTI of that {@code Content}, the type of the resource identified by the targetURL property.
     * @return the target UTI property.
     */
    public String getTargetUti() {
        return mTargetUti;
    }

    /**
     * Sets the targetUTI of this Content.
     * @param targetUti
     */
    public void setTargetUti(final String targetUti) {
        mTargetUti = targetUti;
    }

    /**
     * Returns the pageIndex of that {@code Content}.
     * @return the page index property.
     */
    public int getPageIndex() {
        return mPageIndex;
    }

    /**
     * Sets the pageIndex of this Content.
     * @param pageIndex
     */
    public void setPageIndex(final int pageIndex) {
        mPageIndex = pageIndex;
    }

    /**
     * Returns the pageNumber of that {@code Content}.
     * @return the page number property.
     */
    public int getPageNumber() {
        return mPageNumber;
    }

    /**
     * Sets the pageNumber of this Content.
     * @param pageNumber
     */
    public void setPageNumber(final int pageNumber) {
        mPageNumber = pageNumber;
    }

    /**
     * Returns the pageCount of that {@code Content}, or null if it was not provided.
     * @return the page count property.
     */
    public Integer getPageCount() {
        return mPageCount;
    }

    /**
     * Sets the pageCount of this Content.
     * @param pageCount
     */
    public void setPageCount(final Integer pageCount) {
        mPageCount = pageCount;
    }

    /**
     * Returns the pageLabel of that {@code Content}.
     * @return the page label property.
     */
    public String getPageLabel() {
        return mPageLabel;
    }

    /**
     * Sets the pageLabel of this Content.
     * @param pageLabel
     */
    public void setPageLabel(final String pageLabel) {
        mPageLabel = pageLabel;
    }

    /**
     * Returns the isPreviewContent of that {@code Content}.
     * @return the preview content property.
     */
    public boolean isPreviewContent() {
        return mIsPreviewContent;
    }

    /**
     * Sets the isPreviewContent of this Content.
     * @param isPreviewContent
     */
    public void setIsPreviewContent(final boolean isPreviewContent) {
        mIsPreviewContent = isPreviewContent;
    }

    /**
     * Returns the placeholder of that {@code Content}.
     * @return the placeholder property.
     */
    public boolean isPlaceholder() {
        return mPlaceholder;
    }

    /**
     * Sets the placeholder of this Content.
     * @param placeholder
     */
    public void setPlaceholder(final boolean placeholder) {
        mPlaceholder = placeholder;
    }

    /**
     * Returns the excludeFromPaging of that {@code Content}.
     * @return the exclude from paging property.
     */
    public boolean isExcludeFromPaging() {
        return mExcludeFromPaging;
    }

    /**
     * Sets the excludeFromPaging value of this Content.
     * @param excludeFromPaging
     */
    public void setExcludeFromPaging(final boolean excludeFromPaging) {
        mExcludeFromPaging = excludeFromPaging;
    }

    /**
     * Returns a not modifiable map of the section names of this {@code Content}, keyed by locale.
     * @return the section names by locale.
     */
    public Map<String, String> getSections() {
        // This is a read-only view of the current map. After setSections replaces the map, a view
        // obtained earlier still shows the old entries.
        return Collections.unmodifiableMap(mSections);
    }

    /**
     * Sets the sections for this Content.
     * @param sections
     */
    public void setSections(Map<String, String> sections) {
        // The argument is copied, so later changes by the caller do not reach this Content. A null
        // argument throws NullPointerException.
        mSections = new HashMap<>(sections);
    }

    /**
     * Returns a not modifiable map of the titles, keyed by locale.
     * @return the title property.
     */
    public Map<String, String> getTitles() {
        return Collections.unmodifiableMap(mTitles);
    }

    /**
     * Sets the titles for this Content.
     * @param titles
     */
    public void setTitles(Map<String, String> titles) {
        mTitles = new HashMap<>(titles);
    }

    /**
     * Returns a not modifiable map of the descriptions of that {@code Content}, keyed by locale.
     * @return the description property.
     */
    public Map<String, String> getDescriptions() {
        return Collections.unmodifiableMap(mDescriptions);
    }

    /**
     * Sets the descriptions of this Content.
     * @param descriptions
     */
    public void setDescriptions(Map<String, String> descriptions) {
        mDescriptions = new HashMap<>(descriptions);
    }

    /**
     * Returns the thumbnailUrl of that {@code Content}, or null if none was provided.
     * @return the thumbnail URL property.
     */
    public String getThumbnailUrl() {
        return mThumbnailUrl;
    }

    /**
     * Sets the thumbnailUrl of this Content.
     * @param thumbnailUrl
     */
    public void setThumbnailUrl(final String thumbnailUrl) {
        mThumbnailUrl = thumbnailUrl;
    }

    /**
     * Returns the posterUrl of that {@code Content}, or null if none was provided.
     * @return the poster URL property.
     */
    public String getPosterUrl() {
        return mPosterUrl;
    }

    /**
     * Sets the posterUrl of this Content.
     * @param posterUrl
     */
    public void setPosterUrl(final String posterUrl) {
        mPosterUrl = posterUrl;
    }

    /**
     * Returns the contentsFitStrategy of this content, or null if none was provided.
     *
     * @return the content fits strategy property.
     */
    public String getContentsFitStrategy() {
        return mContentsFitStrategy;
    }

    /**
     * Sets the contentsFitStrategy of this Content.
     * @param contentsFitStrategy
     */
    public void setContentsFitStrategy(final String contentsFitStrategy) {
        mContentsFitStrategy = contentsFitStrategy;
    }

    /**
     * Returns the {@link SharingProperties} of this content.
     * @return The associated {@code SharingProperties} object.
     */
    public SharingProperties getSharing() {
        return mSharing;
    }

    /**
     * Sets the {@link SharingProperties} for this Content.
     * @param sharing the {@code SharingProperties} to set.
     */
    public void setSharing(final SharingProperties sharing) {
        mSharing = sharing;
    }

    public void setCustomData(final String customData) {
        mCustomData = customData;
    }

    public String getCustomData() {
        return mCustomData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The write order is the read order of the Parcel constructor and must stay identical.
        dest.writeString(mId);
        dest.writeString(mAlias);
        dest.writeString(mTargetUrl);
        dest.writeString(mTargetUti);
        dest.writeInt(mPageIndex);
        dest.writeInt(mPageNumber);
        // writeValue records a type tag, so a null page count is written and read back as null.
        dest.writeValue(mPageCount);
        dest.writeString(mPageLabel);
        dest.writeByte((byte) (mIsPreviewContent ? 1 : 0));
        dest.writeByte((byte) (mPlaceholder ? 1 : 0));
        dest.writeByte((byte) (mExcludeFromPaging ? 1 : 0));
        dest.writeMap(mSections);
        dest.writeMap(mTitles);
        dest.writeMap(mDescriptions);
        dest.writeString(mThumbnailUrl);
        dest.writeString(mPosterUrl);
        dest.writeString(mContentsFitStrategy);
        // A null mSharing is written as null and read back as null.
        dest.writeParcelable(mSharing, flags);
        dest.writeString(mCustomData);
    }

    /**
     * The Android Parcelable contract requires this CREATOR field to recreate instances.
     */
    public static final Creator<Content> CREATOR = new Creator<Content>() {
        @Override
        public Content createFromParcel(final Parcel in) {
            return new Content(in);
        }

        @Override
        public Content[] newArray(final int size) {
            return new Content[size];
        }
    };
}
