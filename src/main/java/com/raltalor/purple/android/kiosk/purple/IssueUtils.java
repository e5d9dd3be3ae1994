/*
 * Static helpers over the kiosk catalog tree, a Bundle2 holding Publications whose Issues may
 * carry a PreviewIssue. The find methods walk sections, then issues, then previews, and return the
 * first match or null. linkParents and linkChannel write back references into a freshly loaded
 * tree, so they should run before code reads parents such as Issue.getPublication.
 * loadPublications builds, on the IO scheduler, filtered copies of publications that keep only
 * issues the KioskService has (and owns, in channel view), then drops empty ones and sorts by sort
 * index. The arg builders fill Android Bundles with fixed extra keys for the issue and channel
 * screens.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.os.Bundle;
import android.text.TextUtils;

import com.raltalor.purple.android.commons.util.AndroidUtils;
import com.raltalor.purple.android.kiosk.KioskService;
import com.raltalor.purple.android.kiosk.purple.model.catalog.BaseIssue;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Bundle2;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Category;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Issue;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Property2;
import com.raltalor.purple.android.kiosk.purple.model.catalog.PreviewIssue;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Publication;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Resource;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Section;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Subscription;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Thumbnail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

public final class IssueUtils {

    private IssueUtils() {
        // utility class
    }

    /**
     * Collects all issues from the given {@link Publication}s.
     *
     * @param customSections the {@link Publication}s to collect from
     * @param sorted         whether or not the resulting list should be sorted.
     * @return the issues from all {@link Publication}s.
     */
    public static List<Issue> collectIssues(List<Publication> customSections, boolean sorted) {
        List<Issue> result = new ArrayList<>();
        // Issues are added publication by publication in list order. They are re-ordered only when
        // sorted is true, using IssueRecencyComparator.COMPARATOR. A null customSections throws
        // here.
        for (Publication publication : customSections) {
            result.addAll(publication.getThumbnails());
        }
        if (sorted) {
            Collections.sort(result, IssueRecencyComparator.COMPARATOR);
        }
        return result;
    }

    public static Bundle createIssueArgs(BaseIssue baseIssue, Integer page) {
        // Same as createIssueArgsWithJump with no jump target, so EXTRA_JUMP_TO_ELEMENT is never
        // set.
        return IssueUtils.createIssueArgsWithJump(baseIssue, page, null);
    }

    public static Bundle createIssueArgsWithJump(BaseIssue baseIssue, Integer page, String jumpToElement) {
        Bundle result = new Bundle();
        // A null issue yields an empty Bundle even when page or jumpToElement are given. Otherwise
        // only the non-null extras are written. For example, page 3 with no jump target gives a
        // Bundle holding just EXTRA_INITIAL_PAGE = 3.
        if (baseIssue == null) {
            return result;
        }
        if (page != null) {
            result.putInt("EXTRA_INITIAL_PAGE", page);
        }
        if (jumpToElement != null) {
            result.putString("EXTRA_JUMP_TO_ELEMENT", jumpToElement);
        }
        return result;
    }

    public static Bundle createIssueInfoBundle(BaseIssue baseIssue) {
        Bundle result = new Bundle();
        result.putString("issue_id", baseIssue.getIdentifier());
        result.putString("issue_name", baseIssue.getName());
        result.putString("issue_alias", baseIssue.getAlias());
        Publication section;
        // The publication comes straight from an Issue, or through a PreviewIssue's parent issue.
        // This relies on the back references that linkParents sets. Any other BaseIssue subtype
        // throws IllegalArgumentException.
        if (baseIssue instanceof Issue) {
            section = ((Issue) baseIssue).getPublication();
        } else if (baseIssue instanceof PreviewIssue) {
            section = ((PreviewIssue) baseIssue).getIssue().getPublication();
        } else {
            throw new IllegalArgumentException("baseIssue has to be either Issue or PreviewIssue");
        }
        result.putString("publication_id", section.getId());
        result.putString("publication_name", section.getDisplayName());
        return result;
    }

    public static Bundle createChannelArgs(Issue issue, Integer page, String jumpToElement) {
        Bundle bundle = IssueUtils.createIssueArgsWithJump(issue, page, jumpToElement);
        // Channel arguments are the normal issue arguments plus a presenter name that selects the
        // channel content presenter.
        bundle.putString("EXTRA_CONTENT_PRESENTER", "ChannelContentPresenter");
        return bundle;
    }

    public static String formatIssueDate(BaseIssue baseIssue) {
        // Despite the method name, the result is the issue's content length formatted as a file
        // size by AndroidUtils.
        return AndroidUtils.formatFileSize(baseIssue.getContentLength());
    }

    public static Publication findIssuePublication(final Bundle2 bundle, final String sectionId) {
        if (bundle != null && bundle.getSections() != null) {
            for (Publication publication : bundle.getSections()) {
                // The comparison is exact and case-sensitive, and the first section whose id
                // matches is returned. sectionId must be non-null whenever the bundle has
                // sections.
                if (sectionId.equals(publication.getId())) {
                    return publication;
                }
            }
        }
        return null;
    }

    /**
     * Finds an issue or preview issue by its identifier; "promoContent" selects the bundle's promo content.
     */
    public static BaseIssue findIssueById(final Bundle2 bundle, final String issueId) {
        if (bundle != null && bundle.getSections() != null && !TextUtils.isEmpty(issueId)) {
            // The promo key matches case-insensitively and short-circuits the search. It still
            // requires non-null sections, so a bundle without sections returns null even for the
            // promo key.
            if ("promoContent".equalsIgnoreCase(issueId)) {
                return bundle.getPromo();
            }
            for (Publication publication : bundle.getSections()) {
                List<Issue> issues = publication.getThumbnails();
                if (issues != null) {
                    for (Issue issue : issues) {
                        if (issueId.equals(issue.getIdentifier())) {
                            return issue;
                        }
                        // Each issue is checked before its own preview. When an issue and another
                        // item's preview share an identifier, whichever comes first in section and
                        // issue order wins.
                        PreviewIssue previewIssue = issue.getPreview();
                        if (previewIssue != null && issueId.equals(previewIssue.getIdentifier())) {
                            return previewIssue;
                        }
                    }
                }
            }
        }
        return null;
    }

    public static BaseIssue findIssueByAlias(final Bundle2 bundle, final String displayName) {
        if (bundle != null && bundle.getSections() != null && !TextUtils.isEmpty(displayName)) {
            for (Publication publication : bundle.getSections()) {
                List<Issue> issues = publication.getThumbnails();
                if (issues != null) {
                    for (Issue issue : issues) {
                        // The parameter is compared with the alias of issues and previews, not
                        // with any display name. The matching is exact and in the same order as
                        // findIssueById.
                        if (displayName.equals(issue.getAlias())) {
                            return issue;
                        }
                        PreviewIssue previewIssue = issue.getPreview();
                        if (previewIssue != null && displayName.equals(previewIssue.getAlias())) {
                            return previewIssue;
                        }
                    }
                }
            }
        }
        return null;
    }

    public static Issue findIssueByExternalId(final Bundle2 bundle, final String externalId) {
        // Only full issues are searched, never previews. Unlike the other finders, an empty
        // externalId is not rejected, so it matches an issue whose external id is also empty.
        if (bundle != null && bundle.getSections() != null && externalId != null) {
            for (Publication publication : bundle.getSections()) {
                List<Issue> issues = publication.getThumbnails();
                if (issues != null) {
                    for (Issue issue : issues) {
                        if (externalId.equals(issue.getExternalId())) {
                            return issue;
                        }
                    }
                }
            }
        }
        return null;
    }

    public static int indexOfPublication(List<Publication> publications, String publicationId) {
        // A null or empty id returns -1 without touching the list. Otherwise ids match
        // case-insensitively, so "abc" finds a publication with id "ABC" and returns its position.
        if (TextUtils.isEmpty(publicationId)) {
            return -1;
        }
        for (int i = 0, N = publications.size(); i < N; i++) {
            if (publicationId.equalsIgnoreCase(publications.get(i).getId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * This is an RxJava predicate. In channel view it keeps only channel publications, and
     * otherwise only non-channel ones.
     */
    private static boolean matchesChannelFilter(final boolean isChannelView, final Publication item) throws Exception {
        return isChannelView == isChannelPublication(item);
    }

    /**
     * Outside the paid view every publication passes. In the paid view, publications flagged
     * hide-in-native-kiosk are dropped.
     */
    private static boolean passesPaidFilter(final boolean isPaidView, final Publication item) throws Exception {
        return !isPaidView || !item.isHideInNativeKiosk();
    }

    /**
     * Used after filterIssues, so a publication whose issues were all filtered out is removed from
     * the result.
     */
    private static boolean hasIssues(final Publication publication) throws Exception {
        return !publication.getThumbnails().isEmpty();
    }

    public static boolean isChannelPublication(final Publication publication) {
        return publication.hasProperty("channel", "true");
    }

    public static boolean isChannelItem(final Issue issue) {
        return issue.getPublication().hasProperty("channel", "true");
    }

    /**
     * Only a full Issue can be a channel item. A PreviewIssue or a null input gives false.
     */
    public static boolean isChannel(BaseIssue baseIssue) {
        boolean isChannel = false;
        if (baseIssue instanceof Issue) {
            isChannel = isChannelItem(((Issue) baseIssue));
        }
        return isChannel;
    }

    /**
     * Sets some back references for {@link Bundle2} children.
     *
     * @param bundle bundle
     */
    public static void linkParents(Bundle2 bundle) {

        // Every list reached here, and the TOC, is iterated or dereferenced without null checks,
        // so each must be non-null. Links are set downward, from publication to issue to preview,
        // section, resource, page and property. Each child gets both an object reference and the
        // parent's id.
        List<Publication> publications = bundle.getSections();
        for (int i = 0, size = publications.size(); i < size; i++) {
            Publication publication = publications.get(i);
            final String publicationId = publication.getId();

            for (Issue issue : publication.getThumbnails()) {
                final String issueId = issue.getId();
                issue.setPublication(publication);
                issue.setPublicationId(publicationId);

                PreviewIssue previewIssue = issue.getPreview();
                if (previewIssue != null) {
                    previewIssue.setIssue(issue);
                    previewIssue.setIssueId(issueId);

                    for (Section section : previewIssue.getSections()) {
                        section.setPreview(previewIssue);
                        section.setPreviewIssueId(previewIssue.getIdentifier());
                    }

                    for (Resource resource : previewIssue.getResources()) {
                        resource.setPreview(previewIssue);
                        resource.setPreviewIssueId(previewIssue.getIdentifier());
                    }
                }

                for (Thumbnail thumbnail : issue.getPages()) {
                    thumbnail.setSource(issue);
                    thumbnail.setIssueId(issueId);
                }

                for (Section section : issue.getSections()) {
                    section.setIssue(issue);
                    section.setIssueId(issueId);
                }

                for (Resource resource : issue.getResources()) {
                    resource.setIssue(issue);
                    resource.setIssueId(issueId);
                }

                for (Property2 property : issue.getProperties()) {
                    property.setIssue(issue);
                    property.setIssueId(issueId);
                }
            }

            for (Subscription subscription : publication.getSubscriptions()) {
                subscription.setPublication(publication);
                subscription.setPublicationId(publicationId);
                for (Property2 property : subscription.getProperties()) {
                    property.setPage(subscription);
                    property.setSubscriptionId(subscription.getId());
                }
            }

            for (Property2 property : publication.getProperties()) {
                property.setSection(publication);
                property.setPublicationId(publicationId);
            }

            publication.getToc().setPublicationId(publicationId);
        }

        // Category links are handled after all publications and recurse through subcategories.
        for (Category category : bundle.getLinks()) {
            linkChannel(category);
        }
    }

    /**
     * Sets back references for {@link Category} children.
     *
     * @param channel channel
     */
    public static void linkChannel(final Category channel) {
        // Each property gets the category and its identifier. The method then recurses
        // depth-first, so a category tree of any depth is linked in one call, as long as the tree
        // has no cycles.
        for (final Property2 property : channel.getProperties()) {
            property.setAsset(channel);
            property.setCategoryId(channel.getIdentifier());
        }
        for (final Category subcategory : channel.getSubcategories()) {
            linkChannel(subcategory);
        }
    }

    public static Single<List<Publication>> loadPublications(
        List<Publication> sections,
        boolean isChannelView,
        KioskService kioskService,
        boolean isPaidView
    ) {
        // Work starts on the IO scheduler. The order is: paid filter, channel filter,
        // per-publication issue filtering, then dropping publications left with no issues. The
        // Single emits one list sorted by sort index. The input publications are not modified,
        // because filterIssues returns copies.
        return Observable.fromIterable(sections)
            .subscribeOn(Schedulers.io())
            .filter(item -> passesPaidFilter(isPaidView, item))
            .filter(item -> matchesChannelFilter(isChannelView, item))
            .flatMap(section -> filterIssues(kioskService, isChannelView, section))
            .filter(IssueUtils::hasIssues)
            .toSortedList(IssueUtils::compareByKey);
    }

    /**
     * The issue list is copied before removal, so the original section keeps all its issues. An
     * issue is dropped when the service lacks it, or, in channel view only, when it is not owned.
     */
    private static ObservableSource<Publication> filterIssues(KioskService kioskService, final boolean isChannelView, final Publication currentSection) throws Exception {
        List<Issue> filteredIssues = new ArrayList<>(currentSection.getThumbnails());
        Iterator<Issue> iterator = filteredIssues.iterator();
        while (iterator.hasNext()) {
            Issue issue = iterator.next();
            if (!kioskService.hasIssue(issue) || (isChannelView && !kioskService.isOwned(issue))) {
                iterator.remove();
            }
        }

        // The copy carries over the id, both names, the sort index, properties and subscriptions.
        // No other fields are set, and the issues kept still reference the original publication.
        Publication publication = new Publication();
        publication.setThumbnails(filteredIssues);
        publication.setId(currentSection.getId());
        publication.setName(currentSection.getName());
        publication.setDisplayName(currentSection.getDisplayName());
        publication.setSortIndex(currentSection.getSortIndex());
        publication.setProperties(currentSection.getProperties());
        publication.setSubscriptions(currentSection.getSubscriptions());
        return Observable.just(publication);
    }

    private static int compareByKey(final Publication lhs, final Publication rhs) {
        // Ascending by sort index, for example 1 before 2. The sort index must be non-null, or
        // compareTo throws during toSortedList.
        return lhs.getSortIndex().compareTo(rhs.getSortIndex());
    }

    /**
     * Collects the subscriptions of all publications in the given {@link Bundle2}.
     *
     * @param bundle the bundle hierarchy containing the subscriptions
     * @return a list of all subscriptions, empty if the bundle is null
     */
    public static List<Subscription> collectSupplements(final Bundle2 bundle) {
        // A null bundle gives an immutable empty list. Otherwise a new list holds each
        // publication's subscriptions in section order.
        if (bundle == null) {
            return Collections.emptyList();
        }
        List<Subscription> result = new ArrayList<>();
        for (Publication publication : bundle.getSections()) {
            result.addAll(publication.getSubscriptions());
        }
        return result;
    }
}
