/*
 * Wraps another ActionUrlManager and swallows action URLs that use one of the listed app schemes
 * yet match none of the three known action URL patterns. Every other URL, and all handler
 * registration and removal, goes to the delegate.
 */
package com.raltalor.purple.android.kiosk.purple.entitlement;

import android.net.Uri;

import com.raltalor.purple.android.app.ActionUrlHandler;
import com.raltalor.purple.android.app.ActionUrlManager;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import kotlin.jvm.functions.Function0;
import mu.KLogging;

public final class FilteringActionUrlManager implements ActionUrlManager {
    private final ActionUrlManager delegate;
    public static final FilteringActionUrlManager.Companion Companion = new FilteringActionUrlManager.Companion();

    @Override
    public boolean handleActionUrl(String actionUrl, Map<String, String> parameters) {
        Uri actionUri = Uri.parse(actionUrl);
        CharSequence actionUrlSequence = (CharSequence) actionUrl;
        Matcher purpleActionUrlMatcher = ActionUrlHandler.PURPLE_ACTION_URL_PATTERN.matcher(actionUrlSequence);
        Matcher pKActionUrlMatcher = ActionUrlHandler.PK_ACTION_URL_PATTERN.matcher(actionUrlSequence);
        Matcher pKItemsActionUrlMatcher = ActionUrlHandler.PK_ITEMS_ACTION_URL_PATTERN.matcher(actionUrlSequence);
        // These schemes are checked against the parsed scheme; a URL without a scheme is mapped to
        // the empty string and so never counts as listed.
        List whitelistedSchemes = java.util.Arrays.asList("purple", "pkapp", "pkitem");
        String scheme = actionUri.getScheme();
        boolean isWhitelistedUrl = whitelistedSchemes.contains(scheme != null ? scheme : "");
        // matches() requires the whole URL to fit a pattern, not just a prefix.
        boolean isIgnored = !purpleActionUrlMatcher.matches() && !pKActionUrlMatcher.matches() && !pKItemsActionUrlMatcher.matches();
        // A filtered URL returns true as if handled, so callers treat it as consumed; an https
        // URL, for example, always reaches the delegate.
        if (isWhitelistedUrl && isIgnored) {
            FilteringActionUrlManager.Companion.getLogger().debug((Function0<String>) () -> "Filtered action url " + actionUrl);
            return true;
        } else {
            return this.delegate.handleActionUrl(actionUrl, parameters);
        }
    }

    @Override
    public void addActionUrlHandler(ActionUrlHandler handler) {
        this.delegate.addActionUrlHandler(handler);
    }

    @Override
    public void removeActionUrlHandler(ActionUrlHandler handler) {
        this.delegate.removeActionUrlHandler(handler);
    }


    /**
     * Holds the shared KLogging logger; the debug message is passed as a lambda, so it is built
     * only when debug logging is on.
     */
    public static final class Companion extends KLogging {
        private Companion() {
            super();
        }


    }

    public FilteringActionUrlManager(ActionUrlManager actionUrlManager) {
        this.delegate = actionUrlManager;
    }
}
