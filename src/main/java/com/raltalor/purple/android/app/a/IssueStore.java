package com.raltalor.purple.android.app.a;

import android.graphics.Bitmap;

import com.raltalor.purple.android.app.bookmarks.Bookmark;

import io.reactivex.Flowable;

import java.util.List;

/**
 * Storage for {@link Bookmark}s.
 */
public interface IssueStore {
    /**
     * Returns all stored issues.
     *
     * @return {@link Flowable} with {@link List} of {@link Bookmark}s.
     */
    Flowable<List<Bookmark>> getIssues();

    /**
     * Returns the issue list for the given publication.
     *
     * @param publicationId The id of the publication.
     * @return {@link Flowable} with {@link List} of {@link Bookmark}s.
     */
    Flowable<List<Bookmark>> getIssuesByPublication(String publicationId);

    /**
     * Returns a range of the issue list for the given publication.
     *
     * @param publicationId The id of the publication.
     * @param offset        The offset of the range.
     * @return {@link Flowable} with {@link List} of {@link Bookmark}s.
     */
    Flowable<List<Bookmark>> getIssuesPage(String publicationId, int offset);

    /**
     * Saves a cover, for the given issue.
     *
     * @param issue the issue.
     * @param bitmap the cover image
     */
    void saveCover(Bookmark issue, Bitmap bitmap);

    /**
     * Saves or updates the given issue.
     *
     * @param issue the issue.
     */
    void saveIssue(Bookmark issue);

    /**
     * Clears the storage of any issues.
     */
    void clear();

    /**
     * Returns whether the given issue is stored.
     *
     * @param issue the issue to look for.
     * @return <code>true</code> if the issue is stored, otherwise <code>false</code>.
     */
    boolean containsIssue(Bookmark issue);

    /**
     * Returns whether the issue with the given number is stored.
     *
     * @param publicationContentId the publication's content id to look for.
     * @param issueNumber The issue number
     * @return <code>true</code> if the issue is stored, otherwise <code>false</code>.
     */
    boolean containsIssueNumber(final String publicationContentId, int issueNumber);

    /**
     * Returns whether the publication with the given id is stored.
     *
     * @param publicationContentId the publication to look for.
     * @return <code>true</code> if the publication is stored, otherwise <code>false</code>.
     */
    boolean containsPublication(String publicationContentId);

    /**
     * Returns the last stored Issue in the store
     *
     * @return the last stored Issue
     */
    Bookmark getLatestIssue();
}
