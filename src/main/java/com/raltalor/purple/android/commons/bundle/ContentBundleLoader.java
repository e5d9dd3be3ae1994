/*
 * Loads a ContentBundle on the RxJava io scheduler. It lists pages*.xml and toc*.xml files in the
 * content source, parses them with the pages and TOC loaders, which share one bean factory, merges
 * the results when there are several files, and converts the outcome into the legacy bundle form.
 * Caught exceptions reach the subscriber through the Single. Static helpers pick a localized
 * string for the device locales and choose the navigation to use as a table of contents.
 */
package com.raltalor.purple.android.commons.bundle;

import androidx.core.util.Pair;

import com.raltalor.purple.android.commons.bundle.bean.PKBeanFactory;
import com.raltalor.purple.android.content.ContentProvider;

import de.artifacts.purplekit.PKPages;
import de.artifacts.purplekit.PKTOC;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.commons.io.IOCase;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loader implementation.
 */
public final class ContentBundleLoader {

    private static final Logger LOG = LoggerFactory
            .getLogger(ContentBundleLoader.class);

    /**
     * Filters match a name prefix and the .xml suffix case-insensitively, so Pages_de.XML passes
     * PAGES_XML_FILTER.
     */
    static private final org.apache.commons.io.filefilter.IOFileFilter PAGES_FILTER = org.apache.commons.io.filefilter.FileFilterUtils.prefixFileFilter("pages", IOCase.INSENSITIVE);
    static private final org.apache.commons.io.filefilter.IOFileFilter TOC_FILTER = org.apache.commons.io.filefilter.FileFilterUtils.prefixFileFilter("toc", IOCase.INSENSITIVE);
    static private final org.apache.commons.io.filefilter.IOFileFilter BUNDLE_FILTER = org.apache.commons.io.filefilter.FileFilterUtils.prefixFileFilter("bundle", IOCase.INSENSITIVE);

    static private final org.apache.commons.io.filefilter.IOFileFilter XML_FILTER = org.apache.commons.io.filefilter.FileFilterUtils.suffixFileFilter(".xml", IOCase.INSENSITIVE);

    static public final org.apache.commons.io.filefilter.IOFileFilter PAGES_XML_FILTER = org.apache.commons.io.filefilter.FileFilterUtils.and(PAGES_FILTER, XML_FILTER);
    static public final org.apache.commons.io.filefilter.IOFileFilter TOC_XML_FILTER = org.apache.commons.io.filefilter.FileFilterUtils.and(TOC_FILTER, XML_FILTER);
    static private final org.apache.commons.io.filefilter.IOFileFilter BUNDLE_XML_FILTER = org.apache.commons.io.filefilter.FileFilterUtils.and(BUNDLE_FILTER, XML_FILTER);

    private ContentBundleLoader() {
        // Prevent instantiation of this class.
    }

    /**
     * @param contentSource {@link ContentProvider2}
     * @return Bundle object instance.
     */
    public static Single<ContentBundle> load(final ContentProvider contentSource) {
        // Same as loadAsync; the call itself does no loading.
        return loadAsync(contentSource);
    }

    public static Single<ContentBundle> loadAsync(final ContentProvider contentSource) {
        // Work starts only on subscription, so each subscription lists and parses the files again.
        return Single.create((SingleOnSubscribe<ContentBundle>) emitter -> emitBundle(contentSource, emitter)).subscribeOn(Schedulers.io());
    }

    private static void emitBundle(final ContentProvider contentSource, final SingleEmitter<ContentBundle> emitter) throws Exception {
        try {
            // A null or empty listing of either kind falls through to the error branch.
            final String[] pagePaths = contentSource.listFiles(PAGES_XML_FILTER);
            final String[] tocPaths = contentSource.listFiles(TOC_XML_FILTER);

            final PKBeanFactory factory = new PKBeanFactory(contentSource);
            final PagesLoader pagesLoader = new PagesLoader(contentSource, factory);
            final TocLoader tocLoader = new TocLoader(contentSource, factory);
            final BundleConverter converter = new BundleConverter();

            // The merge path needs both kinds and more than one file of at least one kind: 2 pages
            // files with 1 TOC file are merged, 1 with 1 takes the single path below, and 0 of
            // either kind ends in FileNotFoundException.
            if (pagePaths != null && pagePaths.length > 0 && tocPaths != null && tocPaths.length > 0 && (pagePaths.length > 1 || tocPaths.length > 1)) {
                // support multiple toc/pages files
                final BundleMerger bundleMerger = new BundleMerger();

                final List<PKPages> pages = new ArrayList<>();
                for (final String pagePath : pagePaths) {
                    // A single failed parse aborts the whole load through the catch below.
                    pages.add(pagesLoader.loadPages(pagePath));
                }
                final List<PKTOC> tocs = new ArrayList<>();
                for (final String tocPath : tocPaths) {
                    tocs.add(tocLoader.loadToc(tocPath));
                }
                final Pair<PKPages, PKTOC> merged = bundleMerger.merge(new Pair<>(pages, tocs));
                emitter.onSuccess(converter.convert(merged));
            } else if (pagePaths != null && pagePaths.length == 1 && tocPaths != null && tocPaths.length == 1) {
                final PKPages pages = pagesLoader.loadPages(pagePaths[0]);
                final PKTOC toc = tocLoader.loadToc(tocPaths[0]);
                emitter.onSuccess(converter.convert(new Pair<>(pages, toc)));
            } else {
                LOG.warn("No pages.xml / toc.xml or bundle.xml found");
                emitter.onError(new FileNotFoundException("No pages.xml / toc.xml or bundle.xml found"));
            }
        } catch (final Exception e) {
            // Failures in listing, parsing, merging or converting are logged by message only and
            // handed to the subscriber.
            LOG.warn("Error loading content bundle: {}", e.getMessage());
            emitter.onError(e);
        }
    }

    /**
     * Given localized content with format "_lang_COUNTRY", selects the appropriate value for current
     * system locale.
     *
     * @param localized The map of localized contents.
     * @return Selected string, {@code null} if no fitting localized contents found.
     */
    public static String selectLocalized(final Map<String, String> localized) {
        if (localized == null) {
            // trivial case, no contents
            return null;
        }
        // Device locales in the user's order of preference; with an empty list the loop is skipped
        // and only the fallback below applies.
        final androidx.core.os.LocaleListCompat localeList = androidx.core.os.LocaleListCompat.getDefault();

        final Set<Map.Entry<String, String>> entries = localized.entrySet();
        for (int i = 0, size = localeList.size(); i < size; i++) {
            // iterate over languages in order of priority
            final Locale language = localeList.get(i);

            // Locale.toString gives forms such as de_AT, so for de_AT the lookup tries de_AT, then
            // de, then any key matching de_ followed by something, such as de_DE, before it moves
            // to the next locale.
            final String language_country = language.toString();
            if (localized.containsKey(language_country)) {
                return localized.get(language_country);
            }
            final String language_only = language.getLanguage();
            if (localized.containsKey(language_only)) {
                return localized.get(language_only);
            }
            // localized content non-fuzzy search failed, so lets try to search more generic if
            // provided in "_lang_COUNTRY" format
            final Pattern pattern = Pattern.compile(String.format(Locale.ENGLISH, "^%s_.+", language_only));
            // When several keys match, the map's iteration order decides which one wins.
            for (final Map.Entry<String, String> entry : entries) {
                final String lang = entry.getKey();
                if (lang != null && pattern.matcher(lang).matches()) {
                    return entry.getValue();
                }
            }
        }
        // get default value, may answer null
        return localized.get(null);
    }

    /**
     * Returns a {@link Navigation} that is suitable to be used for a table of content. If there is no
     * {@link Navigation} with type "toc", the one with type "default" will be used.
     *
     * @param bundle an {@link ContentBundle}
     * @return a {@link Navigation} for an table of content
     */

    public static Navigation findTocNavigation(final ContentBundle bundle) {
        if (bundle == null) {
            return null;
        }
        Navigation result = bundle.findNavigationByType("toc");
        if (result != null) {
            return result;
        }
        result = bundle.findNavigationByType("default");
        if (result != null) {
            return result;
        }
        return null;
    }
}
