/*
 * Tree node of a navigation, read from XML through Simple Framework annotations and passed between
 * Android components as a Parcelable. Only some fields map to XML; sections, descriptions, page
 * label, id, alias, short title and index are set in code, as the converter does. Collections are
 * copied when set and handed out as read-only views. The parcel constructor must read fields in
 * exactly the order writeToParcel writes them.
 */
package com.raltalor.purple.android.commons.bundle;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementMap;
import org.simpleframework.xml.Root;

/**
 * strict = false makes parsing skip XML elements and attributes that have no matching field.
 */
@Root(strict = false)
public class NavigationNode implements Parcelable {

    public static final Creator<NavigationNode> CREATOR = new Creator<NavigationNode>() {

        @Override
        public NavigationNode createFromParcel(final Parcel source) {
            return new NavigationNode(source);
        }

        @Override
        public NavigationNode[] newArray(final int size) {
            return new NavigationNode[size];
        }

    };

    /**
     * Stays true when the attribute is absent.
     */
    @Attribute(name = "enabled", required = false)
    private boolean mEnabled = true;

    /**
     * Inline title elements carrying a locale attribute become map entries keyed by that locale;
     * LinkedHashMap keeps their document order.
     */
    @ElementMap(entry = "title", key = "locale", attribute = true, inline = true, required = false)
    private LinkedHashMap<String, String> mTitles = new LinkedHashMap<>();

    /**
     * Nested nodes inside a children element, which make the structure a tree.
     */
    @ElementList(name = "children", required = false)
    private List<NavigationNode> mChildNodes = new ArrayList<>();

    /**
     * Has no annotation, so it is never read from XML; it is only set in code and carried through
     * parcels, as are the following unannotated fields.
     */
    private Map<String, String> mSections = new HashMap<>();

    private Map<String, String> mDescriptions = new HashMap<>();

    /**
     * Required by default, so parsing fails for a node without a targetURL attribute.
     */
    @Attribute(name = "targetURL")
    private String mTargetUrl;

    @Element(name = "iconURL", required = false)
    private String mIconUrl;

    @Element(name = "activeIconURL", required = false)
    private String mActiveIconUrl;

    private String mPageLabel;

    private String mPageId;

    private String mShortTitle;

    /**
     * Page index, 0 when it is not set.
     */
    private int mIndex;

    @Attribute(name = "access", required = false)
    private String mAccess;

    private String mPageAlias;

    public NavigationNode() {
        super();
    }

    /**
     * Reads fields in writeToParcel order; changing one method without the other shifts every
     * later field.
     */
    protected NavigationNode(final Parcel in) {
        mTargetUrl = in.readString();
        mAccess = in.readString();
        mIconUrl = in.readString();
        mActiveIconUrl = in.readString();
        mEnabled = in.readByte() != 0;
        final int titleCount = in.readInt();
        // The count read first tells the loop how many key/value pairs follow; keys may be null,
        // as in converter output.
        mTitles = new LinkedHashMap<>(titleCount);
        for (int i = 0; i < titleCount; i++) {
            final String key = in.readString();
            final String value = in.readString();
            mTitles.put(key, value);
        }
        // Children are rebuilt recursively through CREATOR.
        mChildNodes = in.createTypedArrayList(NavigationNode.CREATOR);
        final int sectionCount = in.readInt();
        mSections = new HashMap<>(sectionCount);
        for (int i = 0; i < sectionCount; i++) {
            final String key = in.readString();
            final String value = in.readString();
            mSections.put(key, value);
        }
        final int descriptionCount = in.readInt();
        mDescriptions = new HashMap<>(descriptionCount);
        for (int i = 0; i < descriptionCount; i++) {
            final String key = in.readString();
            final String value = in.readString();
            mDescriptions.put(key, value);
        }
        mPageLabel = in.readString();
        mIndex = in.readInt();
        mPageId = in.readString();
        mPageAlias = in.readString();
        mShortTitle = in.readString();
    }

    public List<NavigationNode> getChildNodes() {
        // Read-only view; changes go through setChildNodes, which copies the list and throws
        // NullPointerException on null.
        return Collections.unmodifiableList(mChildNodes);
    }

    public void setChildNodes(final List<NavigationNode> childNodes) {
        mChildNodes = new ArrayList<>(childNodes);
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(final boolean enabled) {
        mEnabled = enabled;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public void setIconUrl(final String iconUrl) {
        mIconUrl = iconUrl;
    }

    /**
     * @return the active icon URL, may be null
     */
    public String getActiveIconUrl() {
        return mActiveIconUrl;
    }

    public void setActiveIconUrl(final String activeIconUrl) {
        mActiveIconUrl = activeIconUrl;
    }

    public String getTargetUrl() {
        return mTargetUrl;
    }

    public void setTargetUrl(final String targetUrl) {
        mTargetUrl = targetUrl;
    }

    public Map<String, String> getTitles() {
        return Collections.unmodifiableMap(mTitles);
    }

    public void setTitles(final Map<String, String> titles) {
        // Copying into a LinkedHashMap keeps the caller's order and accepts the null-keyed maps
        // the converter builds.
        mTitles = new LinkedHashMap<>(titles);
    }

    public Map<String, String> getSections() {
        return Collections.unmodifiableMap(mSections);
    }

    public void setSections(final Map<String, String> sections) {
        // A HashMap copy, so the order of the sections is not kept.
        mSections = new HashMap<>(sections);
    }

    public Map<String, String> getDescriptions() {
        return Collections.unmodifiableMap(mDescriptions);
    }

    public void setDescriptions(final Map<String, String> descriptions) {
        mDescriptions = new HashMap<>(descriptions);
    }

    public void setPageLabel(final String pageLabel) {
        mPageLabel = pageLabel;
    }

    public String getPageLabel() {
        return mPageLabel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAccess() {
        return mAccess;
    }

    public void setAccess(final String Access) {
        mAccess = Access;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(final int index) {
        mIndex = index;
    }

    public String getPageId() {
        return mPageId;
    }

    public void setPageId(final String pageId) {
        mPageId = pageId;
    }

    public void setPageAlias(final String pageAlias) {
        mPageAlias = pageAlias;
    }

    public String getPageAlias() {
        return mPageAlias;
    }

    public String getShortTitle() {
        return mShortTitle;
    }

    public void setShortTitle(final String shortTitle) {
        mShortTitle = shortTitle;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(mTargetUrl);
        dest.writeString(mAccess);
        dest.writeString(mIconUrl);
        dest.writeString(mActiveIconUrl);
        dest.writeByte((byte) (mEnabled ? 1 : 0));
        // Each map is written as its size followed by alternating key and value strings.
        dest.writeInt(mTitles.size());
        for (final Map.Entry<String, String> entry : mTitles.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
        // Children are written recursively through their own writeToParcel.
        dest.writeTypedList(mChildNodes);
        dest.writeInt(mSections.size());
        for (final Map.Entry<String, String> entry : mSections.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
        dest.writeInt(mDescriptions.size());
        for (final Map.Entry<String, String> entry : mDescriptions.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
        dest.writeString(mPageLabel);
        dest.writeInt(mIndex);
        dest.writeString(mPageId);
        dest.writeString(mPageAlias);
        dest.writeString(mShortTitle);
    }
}
