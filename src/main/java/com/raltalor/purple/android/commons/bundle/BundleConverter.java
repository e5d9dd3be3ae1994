/*
 * Turns one pages/TOC pair into a ContentBundle flagged as legacy. Each page becomes a Content
 * entry inside a single Index, each TOC entry becomes a NavigationNode, and all nodes go into one
 * Navigation of type "toc". Localized text is stored as single-entry maps keyed by null, which
 * ContentBundleLoader.selectLocalized returns as its fallback when no locale key matches.
 */
package com.raltalor.purple.android.commons.bundle;

import androidx.core.util.Pair;

import de.artifacts.purplekit.PKContentCreator;
import de.artifacts.purplekit.PKPage;
import de.artifacts.purplekit.PKPages;
import de.artifacts.purplekit.PKTOC;
import de.artifacts.purplekit.PKTOCEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Converts {@link PKPages} / {@link PKTOC} beans into old bundle.xml format.
 */
public class BundleConverter extends BundleUtils<Pair<PKPages, PKTOC>, ContentBundle> {

    private static String toNavigateUrl(final PKPage page) {
        return String.format(Locale.ROOT, "pkapp://navigate/index/%d", page.getPageIndex());
    }

    public ContentBundle convert(final Pair<PKPages, PKTOC> source) {
        final PKPages pages = source.first;
        final PKTOC toc = source.second;

        final ContentBundle bundle = new ContentBundle();
        bundle.setLegacyBundle(true); // old bundle.xml format

        // unknown creators and Composer versions below 100 use the TOC compatibility mode
        final PKContentCreator creator = toc.getContentCreator();
        // && binds tighter than ||, so the mode is set when the creator is missing, or when it is
        // named Composer with a version below 100: Composer 99 sets it, while Composer 100 or any
        // other name does not.
        if (creator == null || "Composer".equals(creator.getName()) && creator.getVersion() < 100) {
            bundle.setTocCompatibilityMode(true);
        }

        // convert pages into old Content + Index tandem
        final Index contentIndex = new Index();

        final List<Content> bundleContent = new ArrayList<>();

        // convert all pages into separate list
        for (final PKPage page : pages.getPages()) {
            final Content content = new Content();
            content.setId(page.getId());
            content.setAlias(page.getAlias());
            content.setTargetUrl(asString(page.getURL()));
            // page index and page number are different values
            content.setPageIndex(page.getPageIndex() != null ? page.getPageIndex().intValue() : 0);
            content.setPageNumber(page.getPageNumber() != null ? page.getPageNumber() : 0);
            content.setPageLabel(page.getPageLabel());
            content.setIsPreviewContent(page.isShowPurchaseSuggestion());

            // Sections and descriptions both come from the short title and titles from the title;
            // a null value makes toMap return an empty map rather than a null-keyed null entry.
            content.setSections(toMap(null, firstNonNull(page.getShortTitle())));
            content.setTitles(toMap(null, firstNonNull(page.getTitle())));
            content.setDescriptions(toMap(null, page.getShortTitle()));

            content.setTargetUti(page.getUTI());
            content.setThumbnailUrl(asString(page.getThumbnailURL()));
            content.setContentsFitStrategy(page.getContentsFitStrategy());
            content.setPlaceholder(page.isPlaceholder());
            content.setExcludeFromPaging(page.isExcludeFromPaging());

            // sharing
            if (page.isSharingEnabled()) {
                final SharingProperties sharing = new SharingProperties();
                sharing.setExternalUrl(asString(page.getSharingURL()));
                sharing.setText(page.getSharingText());
                content.setSharing(sharing);
            }

            content.setCustomData(page.getCustomData());

            bundleContent.add(content);
        }

        // ...and TOC entries into navigation nodes...
        final List<NavigationNode> tocContent = new ArrayList<>();
        // Entries are read by position, so the node list keeps the TOC order.
        for (int i = 0, size = toc.getCount(); i < size; i++) {
            final PKTOCEntry entry = toc.getEntry(i);
            final PKPage page = entry.getPage();

            final NavigationNode node = new NavigationNode();
            // An entry without a page keeps a null target URL, label and page id, and index 0.
            if (page != null) {
                node.setTargetUrl(toNavigateUrl(page));
                node.setPageLabel(page.getPageLabel());
                node.setIndex(page.getPageIndex() != null ? page.getPageIndex().intValue() : 0);
                node.setPageId(page.getId());
            }

            node.setIconUrl(asString(entry.getThumbnailURL()));

            // The section falls back to the short title when the entry has none.
            node.setSections(toMap(null, firstNonNull(entry.getSection(), entry.getShortTitle())));
            node.setTitles(toMap(null, entry.getTitle()));
            node.setDescriptions(toMap(null, entry.getTeaser()));
            // Every converted node is enabled.
            node.setEnabled(true);
            node.setPageAlias(entry.getAlias());
            node.setShortTitle(entry.getShortTitle());

            tocContent.add(node);
        }

        contentIndex.setContents(bundleContent);
        bundle.setIndex(contentIndex);

        // ...and old main TOC
        final Navigation navigation = new Navigation();
        navigation.setType("toc");
        navigation.setNavigationNodes(tocContent);

        // The bundle gets exactly one navigation, typed "toc", which is the first type
        // findTocNavigation asks for.
        bundle.setNavigations(Collections.singletonList(navigation));

        return bundle;
    }

}
