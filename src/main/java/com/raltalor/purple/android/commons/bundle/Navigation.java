package com.raltalor.purple.android.commons.bundle;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Describes a navigation structure of the publication.
 */
@Root(strict = false)
public class Navigation implements Parcelable {

    /**
     * findNavigationByType compares against these constants ignoring case.
     */
    public static final String NAVIGATION_TYPE_DEFAULT = "default";

    public static final String NAVIGATION_TYPE_TOC = "toc";

    /**
     * The initializer is required because the Parcel constructor fills this list in place.
     */
    @ElementList(name = "navigationNode", inline = true, required = false)
    private List<NavigationNode> mNavigationNodes = new ArrayList<>();

    @Attribute(name = "type", required = false)
    private String mType;

    /** Empty constructor. */
    public Navigation() {
    }

    /**
     * Creates a {@code Navigation} from a {@link Parcel} object.
     * @param in The {@code Parcel} object containing a previously generated {@code Navigation}.
     */
    private Navigation(Parcel in) {
        // The order is type and then nodes, matching writeToParcel. Changing one requires changing
        // the other.
        mType = in.readString();
        in.readTypedList(mNavigationNodes, NavigationNode.CREATOR);
    }

    /**
     * Returns a not modifiable list with the {@link NavigationNode} objects of this navigation.
     * @return the list of navigation nodes.
     */
    public List<NavigationNode> getNavigationNodes() {
        return Collections.unmodifiableList(mNavigationNodes);
    }

    /**
     * Sets the navigation nodes.
     * @param navigationNodes
     */
    public void setNavigationNodes(final List<NavigationNode> navigationNodes) {
        mNavigationNodes = new ArrayList<>(navigationNodes);
    }

    /**
     * Returns the type of this navigation.
     * @return the type property.
     */
    public String getType() {
        return mType;
    }

    /**
     * Sets the type of of this navigation.
     * @param type
     */
    public void setType(final String type) {
        mType = type;
    }

    /**
     * A null or empty URL returns null. Otherwise the match is exact and case-sensitive, and the
     * first matching node wins.
     */
    public NavigationNode findNavigationNodeByTargetUrl(String targetUrl) {
        if (TextUtils.isEmpty(targetUrl)) {
            return null;
        }
        for (final NavigationNode node : mNavigationNodes) {
            if (targetUrl.equals(node.getTargetUrl())) {
                return node;
            }
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mType);
        dest.writeTypedList(mNavigationNodes);
    }

    public static final Creator<Navigation> CREATOR = new Creator<Navigation>() {
        @Override
        public Navigation createFromParcel(Parcel in) {
            return new Navigation(in);
        }

        @Override
        public Navigation[] newArray(int size) {
            return new Navigation[size];
        }
    };
}
