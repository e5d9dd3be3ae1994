/*
 * Loads one configured CSS resource through a ResourceStore and offers it in two parsed forms: a
 * StyleSheet built by CSSFactory and a DOM CSSStyleSheet built by CSSOMParser, which is searched
 * by page type and rule name. Each form is parsed lazily on first use and kept in a field. The
 * constructor eagerly builds only the form selected by the config's styled-text flag. The
 * StyleSheet form is also stored in a cache keyed by the resolved path, so if the given cache
 * already holds that path, parsing is skipped. A failed load returns null, leaves the field null,
 * and is retried on the next call.
 */
package com.raltalor.purple.storytellingengine.android.resources;

import android.text.TextUtils;

import com.google.common.base.Charsets;
import com.raltalor.purple.storytellingengine.android.StorytellingConfig;
import com.raltalor.purple.storytellingengine.android.cache.TypefaceCache;
import com.steadystate.css.parser.CSSOMParser;

import cz.vutbr.web.css.CSSException;
import cz.vutbr.web.css.CSSFactory;
import cz.vutbr.web.css.StyleSheet;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.commons.io.IOUtils;
import org.w3c.css.sac.InputSource;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSRuleList;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.CSSStyleRule;
import org.w3c.dom.css.CSSStyleSheet;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StyleSheetLoader {

    private static final Logger logger = LoggerFactory.getLogger(StyleSheetLoader.class);

    private final TypefaceCache<StyleSheet> styleSheetCache;

    private CSSStyleSheet parsedDocument;
    private StyleSheet styleSheet;
    /**
     * The stylesheet name taken from the config; it may be empty, in which case neither form is
     * ever loaded.
     */
    private final String resourcePath;
    private final ResourceStore resourceStore;

    public StyleSheetLoader(final TypefaceCache<StyleSheet> styleSheetCache,
                            final StorytellingConfig config,
                            final ResourceStore resourceStore) {
        this.styleSheetCache = styleSheetCache;
        this.resourceStore = resourceStore;
        this.resourcePath = config.getStylesheetName();
        // Must run last because initialize reads resourcePath and resourceStore, which are
        // assigned above.
        initialize(config);
    }

    public synchronized CSSStyleDeclaration findRule(final String pageType, final String rule) {
        // Returns null when the stylesheet could not be loaded or no style rule matches.
        return findRule(getDocument(), pageType, rule);
    }

    public synchronized StyleSheet getStyleSheet() {
        if (null == styleSheet) {
            styleSheet = loadStyleSheet();
        }
        return styleSheet;
    }

    private void initialize(final StorytellingConfig config) {
        if (config.isStyledTextEnabled()) {
            getStyleSheet();
        } else {
            getDocument();
        }
    }

    /**
     * An unresolvable name falls back to the name itself, so loadStyleSheet still has a non-null
     * cache key.
     */
    private String resolvePath() {
        String resolvedPath = null;
        try {
            resolvedPath = this.resourceStore.readResourcePath(resourcePath);
        } catch (FileNotFoundException e) {
            resolvedPath = resourcePath;
        }
        return resolvedPath;
    }

    private StyleSheet loadStyleSheet() {
        String styleSheetPath = resolvePath();
        // The resolved path serves only as the cache key; the stream below is opened from the
        // unresolved resourcePath.
        if (styleSheetCache.contains(styleSheetPath)) {
            return styleSheetCache.get(styleSheetPath);
        } else if (!TextUtils.isEmpty(resourcePath) && resourceStore.hasResource(resourcePath)) {
            try (final InputStream stream = resourceStore.openResource(resourcePath)) {
                // The whole stream is read into a UTF-8 string before parsing, and the result is
                // cached only when parsing succeeds.
                StyleSheet styleSheet = CSSFactory.parseString(IOUtils.toString(stream, Charsets.UTF_8), null);
                styleSheetCache.put(styleSheetPath, styleSheet);
                return styleSheet;
            } catch (IOException | CSSException e) {
                // Read and parse failures are logged, then control falls through to return null,
                // so nothing is cached for this path.
                logger.error("error: {}", e.getMessage(), e);
            }
        }
        return null;
    }

    private synchronized CSSStyleSheet getDocument() {
        if (null == parsedDocument) {
            parsedDocument = loadDocument();
        }
        return parsedDocument;
    }

    private CSSStyleSheet loadDocument() {
        if (!TextUtils.isEmpty(resourcePath) && resourceStore.hasResource(resourcePath)) {
            try (final InputStream styleStream = resourceStore.openResource(resourcePath)) {
                return new CSSOMParser().parseStyleSheet(new InputSource(new InputStreamReader(styleStream, "UTF-8")), null, null);
            } catch (IOException e) {
                logger.error(e.getMessage(), e);
            }
        }
        return null;
    }

    private CSSStyleDeclaration findRule(final CSSStyleSheet document, final String pageType, final String rule) {
        if (null != document) {
            CSSRuleList rules = document.getCssRules();
            int rulesLength = rules.getLength();
            for (int i = 0; i < rulesLength; ++i) {
                CSSRule ruleBase = rules.item(i);
                // type 1 denotes a style rule
                if (ruleBase.getType() == CSSRule.STYLE_RULE) {
                    CSSStyleDeclaration result = matchRule(pageType, rule, (CSSStyleRule) ruleBase);
                    if (null != result) {
                        return result;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Two selector forms match. A bare selector equal to pageType matches when rule is null or
     * empty, e.g. "page" for ("page", ""). A selector with exactly one dot matches on both parts,
     * e.g. "page.title" for ("page", "title"). "page.title.big" splits into three parts and
     * returns null, and ".title" splits into ["", "title"], so it matches only an empty pageType.
     */
    private CSSStyleDeclaration matchRule(final String pageType, final String rule, final CSSStyleRule ruleBase) {
        String selector = ruleBase.getSelectorText();
        if (selector.equals(pageType) && TextUtils.isEmpty(rule)) {
            return ruleBase.getStyle();
        } else if (selector.contains(".")) {
            String[] classAndType = selector.split("\\.");
            if (classAndType.length != 2) {
                return null;
            } else if (classAndType[0].equals(pageType) && classAndType[1].equals(rule)) {
                return ruleBase.getStyle();
            }
        }
        return null;
    }

}
