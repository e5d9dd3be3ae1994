package com.raltalor.purple.android.commons.bundle;

import androidx.core.f.d;

import com.raltalor.purple.android.commons.bundle.bean.PKBeanFactory;
import com.raltalor.purple.android.content.ContentProvider;

import de.artifacts.purplekit.PKPages;
import de.artifacts.purplekit.PKTOC;

import io.reactivex.aa;
import io.reactivex.ac;
import io.reactivex.z;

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

    static private final org.apache.commons.io.a.f PAGES_FILTER = org.apache.commons.io.a.e.a("pages", IOCase.INSENSITIVE);
    static private final org.apache.commons.io.a.f TOC_FILTER = org.apache.commons.io.a.e.a("toc", IOCase.INSENSITIVE);
    static private final org.apache.commons.io.a.f BUNDLE_FILTER = org.apache.commons.io.a.e.a("bundle", IOCase.INSENSITIVE);

    static private final org.apache.commons.io.a.f XML_FILTER = org.apache.commons.io.a.e.b(".xml", IOCase.INSENSITIVE);

    static public final org.apache.commons.io.a.f PAGES_XML_FILTER = org.apache.commons.io.a.e.a(PAGES_FILTER, XML_FILTER);
    static public final org.apache.commons.io.a.f TOC_XML_FILTER = org.apache.commons.io.a.e.a(TOC_FILTER, XML_FILTER);
    static private final org.apache.commons.io.a.f BUNDLE_XML_FILTER = org.apache.commons.io.a.e.a(BUNDLE_FILTER, XML_FILTER);

    private ContentBundleLoader() {
        // Prevent instantiation of this class.
    }

    /**
     * @param contentSource {@link ContentProvider2}
     * @return Bundle object instance.
     */
    public static z<ContentBundle> load(final ContentProvider contentSource) {
        return loadAsync(contentSource);
    }

    public static z<ContentBundle> loadAsync(final ContentProvider contentSource) {
        return z.a((ac<ContentBundle>) emitter -> emitBundle(contentSource, emitter)).b(io.reactivex.i.a_2.b());
    }

    private static void emitBundle(final ContentProvider contentSource, final aa<ContentBundle> emitter) throws Exception {
        try {
            final String[] pagePaths = contentSource.listFiles(PAGES_XML_FILTER);
            final String[] tocPaths = contentSource.listFiles(TOC_XML_FILTER);

            final PKBeanFactory factory = new PKBeanFactory(contentSource);
            final PagesLoader pagesLoader = new PagesLoader(contentSource, factory);
            final TocLoader tocLoader = new TocLoader(contentSource, factory);
            final BundleConverter converter = new BundleConverter();

            if (pagePaths != null && pagePaths.length > 1 && tocPaths != null && tocPaths.length > 1) {
                // support multiple toc/pages files
                final BundleMerger bundleMerger = new BundleMerger();

                final List<PKPages> pages = new ArrayList<>();
                for (final String pagePath : pagePaths) {
                    pages.add(pagesLoader.loadPages(pagePath));
                }
                final List<PKTOC> tocs = new ArrayList<>();
                for (final String tocPath : tocPaths) {
                    tocs.add(tocLoader.loadToc(tocPath));
                }
                final d<PKPages, PKTOC> merged = bundleMerger.merge(new d<>(pages, tocs));
                emitter.a(converter.convert(merged));
            } else if (pagePaths != null && pagePaths.length == 1 && tocPaths != null && tocPaths.length == 1) {
                final PKPages pages = pagesLoader.loadPages(pagePaths[0]);
                final PKTOC toc = tocLoader.loadToc(tocPaths[0]);
                emitter.a(converter.convert(new d<>(pages, toc)));
            } else {
                LOG.warn("No pages.xml / toc.xml or bundle.xml found");
                emitter.b(new FileNotFoundException("No pages.xml / toc.xml or bundle.xml found"));
            }
        } catch (final Exception e) {
            LOG.warn("Error loading content bundle: {}", e.getMessage());
            emitter.b(e);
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
        final androidx.core.os.c localeList = androidx.core.os.c.b();

        final Set<Map.Entry<String, String>> entries = localized.entrySet();
        for (int i = 0, size = localeList.a(); i < size; i++) {
            // iterate over languages in order of priority
            final Locale language = localeList.a(i);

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
