package com.raltalor.purple.storytellingengine.android.resources;

import android.text.TextUtils;

import com.google.common.base.Charsets;
import com.raltalor.purple.storytellingengine.android.StorytellingConfig;
import com.raltalor.purple.storytellingengine.android.cache.TypefaceCache;
import com.steadystate.css.parser.CSSOMParser;
import com.steadystate.internal.w3c.css.sac.InputSource;
import com.steadystate.internal.w3c.dom.a.g;
import com.steadystate.internal.w3c.dom.a.h;
import com.steadystate.internal.w3c.dom.a.i;
import com.steadystate.internal.w3c.dom.a.k;

import cz.vutbr.web.Config;
import cz.vutbr.web.css.CSSException;
import cz.vutbr.web.css.CSSFactory;
import cz.vutbr.web.css.StyleSheet;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StyleSheetLoader {

    private static final Logger logger = LoggerFactory.getLogger(StyleSheetLoader.class);

    // Disable the logging output of the CSS library
    static {
        Config.LOGGING_ENABLED = false;
    }

    private final TypefaceCache<StyleSheet> styleSheetCache;

    private k parsedDocument;
    private StyleSheet styleSheet;
    private final String resourcePath;
    private final ResourceStore resourceStore;

    public StyleSheetLoader(final TypefaceCache<StyleSheet> styleSheetCache,
                            final StorytellingConfig config,
                            final ResourceStore resourceStore) {
        this.styleSheetCache = styleSheetCache;
        this.resourceStore = resourceStore;
        this.resourcePath = config.getStyleSheetPath();
        initialize(config);
    }

    public synchronized i findRule(final String pageType, final String rule) {
        return findRule(getDocument(), pageType, rule);
    }

    public synchronized StyleSheet getStyleSheet() {
        if (null == styleSheet) {
            styleSheet = loadStyleSheet();
        }
        return styleSheet;
    }

    private void initialize(final StorytellingConfig config) {
        if (config.usesStyleSheet()) {
            getStyleSheet();
        } else {
            getDocument();
        }
    }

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
        if (styleSheetCache.contains(styleSheetPath)) {
            return styleSheetCache.get(styleSheetPath);
        } else if (!TextUtils.isEmpty(resourcePath) && resourceStore.hasResource(resourcePath)) {
            try (final InputStream stream = resourceStore.openResource(resourcePath)) {
                StyleSheet styleSheet = CSSFactory.parseString(IOUtils.toString(stream, Charsets.UTF_8), null);
                styleSheetCache.put(styleSheetPath, styleSheet);
                return styleSheet;
            } catch (IOException | CSSException e) {
                logger.error("error: {}", e.getMessage(), e);
            }
        }
        return null;
    }

    private synchronized k getDocument() {
        if (null == parsedDocument) {
            parsedDocument = loadDocument();
        }
        return parsedDocument;
    }

    private k loadDocument() {
        if (!TextUtils.isEmpty(resourcePath) && resourceStore.hasResource(resourcePath)) {
            try (final InputStream styleStream = resourceStore.openResource(resourcePath)) {
                return new CSSOMParser().parseStyleSheet(new InputSource(new InputStreamReader(styleStream, "UTF-8")), null, null);
            } catch (IOException e) {
                logger.error(e.getMessage(), e);
            }
        }
        return null;
    }

    private i findRule(final k document, final String pageType, final String rule) {
        if (null != document) {
            h rules = document.e();
            int rulesLength = rules.b();
            for (int i = 0; i < rulesLength; ++i) {
                g ruleBase = rules.a(i);
                // type 1 denotes a style rule
                if (ruleBase.b() == 1) {
                    i result = matchRule(pageType, rule, (com.steadystate.internal.w3c.dom.a.j) ruleBase);
                    if (null != result) {
                        return result;
                    }
                }
            }
        }
        return null;
    }

    private i matchRule(final String pageType, final String rule, final com.steadystate.internal.w3c.dom.a.j ruleBase) {
        String selector = ruleBase.d();
        if (selector.equals(pageType) && TextUtils.isEmpty(rule)) {
            return ruleBase.e();
        } else if (selector.contains(".")) {
            String[] classAndType = selector.split("\\.");
            if (classAndType.length != 2) {
                return null;
            } else if (classAndType[0].equals(pageType) && classAndType[1].equals(rule)) {
                return ruleBase.e();
            }
        }
        return null;
    }

}
