package com.raltalor.purple.android.kiosk.purple.model;

/**
 * Accessors for content ids, which are plain {@link String}s.
 */
public final class ContentIdKt {

    /**
     * Returns the publication id from the given content id.
     *
     * @return publication id
     */
    public static String getPublicationId(String $this$publicationId) {
        // The whole content id comes back when it holds no "/".
        return ContentIdUtil.getPublicationIdFromContentId($this$publicationId);
    }

    /**
     * Returns the issue id from the given content id.
     *
     * @return issue id
     */
    public static String getIssueId(String $this$issueId) {
        // The whole content id comes back when it holds no "/", not an empty string.
        return ContentIdUtil.getIssueIdFromContentId($this$issueId);
    }
}
