package com.raltalor.purple.android.commons.bundle;

import android.os.Parcel;
import android.os.Parcelable;

import com.raltalor.purple.android.commons.deeplink.DeepLinkMapper;
import com.raltalor.purple.android.commons.deeplink.PurpleUrlPatterns;
import com.raltalor.purple.android.commons.deeplink.SchemeNormalizer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Top-level contents index.
 */
@Root(strict = false)
public class Index implements Parcelable {

    /**
     * The constructors create this list, and the Parcel constructor depends on that.
     */
    @ElementList(entry = "content", inline = true, required = false)
    private List<Content> mContents;

    /** Empty constructor. Creates an empty list of contents. */
    public Index() {
        mContents = new ArrayList<>();
    }

    /**
     * Creates a {@code Index} from a {@link Parcel} object.
     * @param in
     *            The {@code Parcel} object containing a previously generated {@code Index}.
     */
    private Index(final Parcel in) {
        // readTypedList fills the given list, so the list is created first.
        mContents = new ArrayList<>();
        in.readTypedList(mContents, Content.CREATOR);
    }

    /**
     * Returns a not modifiable list with the {@link Content} objects of this Index object.
     * @return the list of associated contents.
     */
    public List<Content> getContents() {
        return Collections.unmodifiableList(mContents);
    }

    /**
     * Sets the contents of this Index.
     * @param contents
     */
    public void setContents(final List<Content> contents) {
        mContents = new ArrayList<>(contents);
    }

    /**
     * Finds the content (if any) with the provided {@code id} in the current {@code Index}.
     * @param id
     *            the content identifier.
     * @return the Content object, when it was found, or null otherwise.
     */
    public Content findContentById(final String id) {
        for (final Content content : mContents) {
            // A null id throws NullPointerException. Entries with a null id never match, and the
            // first match wins.
            if (id.equals(content.getId())) {
                return content;
            }
        }
        return null;
    }

    /**
     * Finds the content (if any) with the provided {@code alias} in the current {@code Index}.
     * @param alias
     *            the content alias.
     * @return the Content object, when it was found, or null otherwise.
     */
    public Content findContentByAlias(final String alias) {
        for (final Content content : mContents) {
            if (alias.equals(content.getAlias())) {
                return content;
            }
        }
        return null;
    }

    /**
     * Finds the index of the content entry (if any) with the provided {@code pageIndex} in the current {@code Index}.
     * @param pageIndex the content page index.
     * @return the index of the Content object, or 0 if none was found.
     */
    public int findIndexOfPageIndex(final Integer pageIndex) {
        // Both a null argument and no match give 0, which cannot be told apart from a match at
        // position 0.
        if (pageIndex == null) {
            return 0;
        }
        for (int i = 0; i < mContents.size(); i++) {
            // The int page index is boxed for the comparison. indexOf then yields i, because any
            // earlier occurrence of the same instance would already have matched.
            if (pageIndex.equals(mContents.get(i).getPageIndex())) {
                return mContents.indexOf(mContents.get(i));
            }
        }
        return 0;
    }

    /**
     * Finds the content (if any) with the provided {@code targetUrl} in the current {@code Index}.
     * @param targetUrl
     *            the content target URL.
     * @return the Content object, when it was found, or null otherwise.
     */
    public Content findContentByTargetUrl(final String targetUrl) {
        if (targetUrl == null) {
            return null;
        }
        // The URL is normalized and then resolved. If resolution gives null, the lookup stops with
        // null and never tries the direct comparison below.
        final String normalizedUrl = SchemeNormalizer.normalize(targetUrl);
        final String stripped = DeepLinkMapper.resolve(normalizedUrl);
        if(stripped == null) {
            return null;
        }
        final Matcher pageOpenMatcher = PurpleUrlPatterns.contentPageOpenPattern.matcher(stripped);
        final Matcher pageAliasMatcher = PurpleUrlPatterns.contentPageAliasPattern.matcher(stripped);
        final Matcher pageIndexMatcher = PurpleUrlPatterns.contentPageIndexPattern.matcher(stripped);
        // Precedence is alias, then page index, then id. Once a pattern matches, its result is
        // returned even when it is null, without falling through.
        if (pageAliasMatcher.matches()) {
            final String alias = pageAliasMatcher.group(1);
            return findContentByAlias(alias);
        }

        if (pageIndexMatcher.matches()) {
            // Integer.valueOf throws NumberFormatException if the captured group is not a valid
            // int.
            final Integer index = Integer.valueOf(pageIndexMatcher.group(1));
            return findContentByPageIndex(index);
        }

        if (pageOpenMatcher.matches()) {
            final String id = pageOpenMatcher.group(1);
            return findContentById(id);
        }

        // The fallback compares the caller's original URL, not the normalized one.
        for (final Content content : mContents) {
            if (targetUrl.equals(content.getTargetUrl())) {
                return content;
            }
        }

        return null;
    }

    /**
     * Searches this {@code Index} for a {@link Content} with the given {@code pageIndex} and returns it.
     *
     * @param pageIndex the {@code pageIndex} of the {@code Content} to return.
     * @return the {@code Content} with the given {@code pageIndex} or {@code null}, if no such {@code Content} can be
     * found.
     */
    public Content findContentByPageIndex(final int pageIndex) {
        // Negative page indexes never match and return null right away.
        if (pageIndex < 0) {
            return null;
        }
        for (final Content content : mContents) {
            if (pageIndex == content.getPageIndex()) {
                return content;
            }
        }
        return null;
    }

    /**
     * Returns whether this {@code Index} contains only {@link Content} objects with the {@code excludeFromPaging} flag
     * set to {@code true} or not.
     *
     * @return {@code true}, if this {@code Index} contains only {@code Content} objects with the {@code
     * excludeFromPaging} flag set to {@code true} and {@code false} otherwise.
     */
    public boolean hasOnlyExcludedPages() {
        // An empty index returns true.
        for (final Content content : getContents()) {
            if (!content.isExcludeFromPaging()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeTypedList(mContents);
    }

    public static final Creator<Index> CREATOR = new Creator<Index>() {
        @Override
        public Index createFromParcel(final Parcel in) {
            return new Index(in);
        }

        @Override
        public Index[] newArray(final int size) {
            return new Index[size];
        }
    };

}
