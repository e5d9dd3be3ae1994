/*
 * Merges several pages.xml and toc.xml bean sets into one pages/TOC pair. The pages set with the
 * most pages and the TOC with the most entries serve as the base. Every other set is scanned, and
 * each base item that matches by alias and is still a placeholder takes that set's fields. The
 * base objects are changed in place and returned, so the beans passed in are mutated.
 */
package com.raltalor.purple.android.commons.bundle;

import androidx.core.util.Pair;

import de.artifacts.purplekit.PKPage;
import de.artifacts.purplekit.PKPages;
import de.artifacts.purplekit.PKTOC;
import de.artifacts.purplekit.PKTOCEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BundleMerger extends BundleUtils<Pair<List<PKPages>, List<PKTOC>>, Pair<PKPages, PKTOC>> {

    /**
     * Orders page sets by page count so Collections.max can pick the largest.
     */
    private static class PagesCountComparator implements Comparator<PKPages> {

        @Override
        public int compare(final PKPages leftPages, final PKPages rightPages) {
            return Integer.valueOf(leftPages.getCount()).compareTo(rightPages.getCount());
        }

    }

    /**
     * Orders TOCs by entry count for the same purpose.
     */
    private static class TocCountComparator implements java.util.Comparator<PKTOC> {

        @Override
        public int compare(final PKTOC leftToc, final PKTOC rightToc) {
            return Integer.valueOf(leftToc.getCount()).compareTo(rightToc.getCount());
        }

    }

    public Pair<PKPages, PKTOC> merge(final Pair<List<PKPages>, List<PKTOC>> source) throws Exception {
        // Copying the list lets the base be removed without touching the caller's list;
        // Collections.max throws NoSuchElementException when the list is empty.
        final List<PKPages> sourcePages = new ArrayList<>(source.first);

        final PKPages result = Collections.max(sourcePages, new PagesCountComparator());
        // remove uses equals and drops the first matching element; the remaining sets are the
        // donors.
        sourcePages.remove(result);

        // merge placeholder pages of several pages.xml into pages.xml with maximum pages count.
        for (final PKPages pages : sourcePages) {
            for (final PKPage resultPage : pages.getPages()) {
                // Here page is the base set's page found by the donor page's alias, and resultPage
                // is the donor's page.
                final PKPage page = result.findPageByAlias(resultPage.getAlias());
                if (page != null) {
                    if (page.isPlaceholder()) {
                        page.setContentsFitStrategy(resultPage.getContentsFitStrategy());
                        page.setTitle(resultPage.getTitle());
                        page.setShortTitle(resultPage.getShortTitle());
                        page.setExcludeFromPaging(resultPage.isExcludeFromPaging());
                        // Copying the donor's placeholder flag means a donor that is itself a
                        // placeholder leaves the base page open to a later donor.
                        page.setPlaceholder(resultPage.isPlaceholder());
                        page.setThumbnailURL(resultPage.getThumbnailURL());
                        page.setShowPurchaseSuggestion(resultPage.isShowPurchaseSuggestion());
                        page.setURL(resultPage.getURL());
                        page.setSharingEnabled(resultPage.isSharingEnabled());
                        page.setSharingText(resultPage.getSharingText());
                        page.setSharingURL(resultPage.getSharingURL());
                        page.setCustomData(resultPage.getCustomData());

                        // This writes the base page's index back onto the donor page, not onto the
                        // base page.
                        resultPage.setPageIndex(page.getPageIndex());

                    }
                }
            }
        }

        final List<PKTOC> sourceToc = new ArrayList<>(source.second);
        final PKTOC toc = Collections.max(sourceToc, new TocCountComparator());
        sourceToc.remove(toc);

        // merge placeholder TOC entries of several toc.xml into toc.xml with maximum TOC entries
        // count.
        for (final PKTOC targetToc : sourceToc) {
            for (final PKTOCEntry targetTocEntry : targetToc.getEntries()) {
                final PKTOCEntry tocEntry = toc.findEntryByAlias(targetTocEntry.getAlias());
                // Only base entries that are still placeholders take data; a matched entry that is
                // already filled is left as is.
                if (tocEntry != null && tocEntry.isPlaceholder()) {
                    tocEntry.setSection(targetTocEntry.getSection());
                    tocEntry.setShortTitle(targetTocEntry.getShortTitle());
                    tocEntry.setTitle(targetTocEntry.getTitle());
                    tocEntry.setTeaser(targetTocEntry.getTeaser());
                    tocEntry.setThumbnailURL(targetTocEntry.getThumbnailURL());
                    tocEntry.setPlaceholder(targetTocEntry.isPlaceholder());

                }
            }
        }

        // Returns the mutated base objects.
        return new Pair<>(result, toc);
    }

}
