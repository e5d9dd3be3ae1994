/*
 * Models the issue list's filter as a closed set of kinds, since the private constructor lets only
 * the nested classes extend it. All issues and my issues are singletons compared by identity,
 * while a publication filter is built per publication.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.kiosk.purple.model.catalog.Publication;

/**
 * Which issues the kiosk's issue list shows: all issues, the issues on the device ("my issues") or one publication's.
 */
public abstract class IssueFilter {

    private IssueFilter() {
    }

    public static final class AllIssues extends IssueFilter {

        public static final AllIssues INSTANCE = new AllIssues();

        private AllIssues() {
        }
    }

    public static final class MyIssues extends IssueFilter {

        public static final MyIssues INSTANCE = new MyIssues();

        private MyIssues() {
        }
    }

    public static final class PublicationIssues extends IssueFilter {

        private final Publication publication;

        public PublicationIssues(final Publication publication) {
            this.publication = publication;
        }

        public Publication getPublication() {
            return publication;
        }

        @Override
        public boolean equals(final Object other) {
            return other instanceof PublicationIssues
                    && publication.getId().equals(((PublicationIssues) other).publication.getId());
        }

        @Override
        public int hashCode() {
            return publication.getId().hashCode();
        }
    }
}
