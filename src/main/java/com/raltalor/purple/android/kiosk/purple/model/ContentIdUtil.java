package com.raltalor.purple.android.kiosk.purple.model;

import kotlin.text.StringsKt;

/**
 * Utility methods for content ids of the form {@code publicationId/issueId}.
 */
public final class ContentIdUtil {

    public static final ContentIdUtil INSTANCE = new ContentIdUtil();

    private ContentIdUtil() {
        // Empty constructor
    }

    /**
     * Returns a content id concatenated from the given ids.
     *
     * @param publicationId the publication id
     * @param issueId       the issue id
     * @return content id
     */
    public static String createContentId(String publicationId, String issueId) {
        // The publication id must not contain "/", because the getters below split at the first
        // one.
        return publicationId + "/" + issueId;
    }

    /**
     * Returns the publication id from the given content id.
     *
     * @param contentId the content id
     * @return publication id
     */
    public static String getPublicationIdFromContentId(String contentId) {
        // Splits at the first "/": "a/b/c" gives "a". With no "/", the whole id is returned.
        return StringsKt.substringBefore(contentId, "/", contentId);
    }

    /**
     * Returns the issue id from the given content id.
     *
     * @param contentId the content id
     * @return issue id
     */
    public static String getIssueIdFromContentId(String contentId) {
        // Takes everything after the first "/": "a/b/c" gives "b/c". With no "/", the whole id is
        // returned, not an empty string.
        return StringsKt.substringAfter(contentId, "/", contentId);
    }
}
