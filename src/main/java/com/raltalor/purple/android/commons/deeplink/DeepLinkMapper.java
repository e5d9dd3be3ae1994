package com.raltalor.purple.android.commons.deeplink;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Maps different types of deep links to app's internal format.
 */
public final class DeepLinkMapper {

    /**
     * Whole-string lookups; a key hits only when the input equals it exactly, including case.
     */
    private static final Map<String, String> exactMappings = new HashMap<>();

    /**
     * Each key is a regex with exactly one (.*) group, and each value is a template in which the
     * literal text (.*) is replaced by that group.
     */
    private static final Map<String, String> patternMappings = new HashMap<>();

    static {
        exactMappings.put("pkapp:action/openKiosk", "purple://kiosk/open");
        exactMappings.put("pkapp:action/openSubscriptions", "purple://kiosk/subscriptions/open");
        exactMappings.put("pkapp:action/openChannelFeed", "purple://kiosk/feed/open");
        exactMappings.put("pkapp:action/openBookmarks", "purple://app/bookmarks/open");
        exactMappings.put("pkapp:action/openFeedback", "purple://app/feedback/mail/open");
        exactMappings.put("pkapp:action/openAppInformation", "purple://app/info/open");
        exactMappings.put("pkapp:action/openSettings", "purple://app/settings/open");
        exactMappings.put("pkapp:action/openTOC", "purple://content/toc/open");
        exactMappings.put("purple://app/share_app_or_issue_or_content", "purple://app/share_app_or_issue_or_page");

        // The fixed text before (.*) differs in every key, so at most one key can match a given
        // input, and the HashMap's unordered iteration cannot change the result.
        patternMappings.put("pkapp:action/openIssueByID/(.*)", "purple://kiosk/issue/(.*)/open.*");
        patternMappings.put("pkapp:action/openIssueDetailByID/(.*)", "purple://kiosk/issue/(.*)/preview");
        patternMappings.put("pkapp:action/showDynamicContent/(.*)", "purple://app/resource/dynamic/(.*)");
        patternMappings.put("pkapp:action/purchase/(.*)", "purple://kiosk/products/(.*)/purchase");
        patternMappings.put("pkapp:action/shareContentPage/(.*)", "purple://content/page/alias/(.*)/share");
        patternMappings.put("pkapp:navigate/alias/(.*)", "purple://content/page/alias/(.*)/open");
        patternMappings.put("pkapp:navigate/index/(.*)", "purple://content/page/index/(.*)/open");
    }

    private DeepLinkMapper() {
    }

    public static String resolve(final String urlString) {
        if (urlString == null) {
            return null;
        }
        String exactMapping = exactMappings.get(urlString);
        if (exactMapping != null) {
            return exactMapping;
        }
        for (Map.Entry<String, String> pair : patternMappings.entrySet()) {
            // A Pattern is compiled for each entry on each call, because the table stores the keys
            // as plain strings.
            Pattern keyPattern = Pattern.compile(pair.getKey());
            Matcher matcher = keyPattern.matcher(urlString);
            if (matcher.matches()) {
                return pair.getValue().replace("(.*)", matcher.group(1));
            }
        }
        Pattern patternPkItem = Pattern.compile("pkitem://purple/(.*)");
        Matcher matcherPkItem = patternPkItem.matcher(urlString);
        if (matcherPkItem.matches()) {
            Uri uri = Uri.parse(urlString);
            List<String> paths = uri.getPathSegments();
            int pathSize = paths.size();
            String issueSlug = pathSize > 0 ? paths.get(0) : null;
            if (issueSlug == null) {
                return urlString;
            }
            // A ".." issue segment is rewritten to the slug "current".
            if (!TextUtils.isEmpty(issueSlug) && "..".equalsIgnoreCase(issueSlug)) {
                issueSlug = "current";
            }
            String fragment = uri.getFragment();
            String query = uri.getQuery();
            String mapped;
            if (pathSize > 1) {
                String contentPageSlug = paths.get(1);
                // replaceFirst treats its first argument as a regex, so the placeholder is quoted
                // to match the literal text (.*). Each call then fills the first remaining
                // placeholder: issue first, then page.
                String prefixed = Pattern.quote("(.*)");
                mapped = "purple://kiosk/issue/(.*)/page/(.*)/open.*"
                        .replaceFirst(prefixed, issueSlug)
                        .replaceFirst(prefixed, contentPageSlug);
            } else {
                mapped = "purple://kiosk/issue/(.*)/open.*"
                        .replace("(.*)", issueSlug);
            }
            mapped = mapped.replace(".*", "");
            if (!TextUtils.isEmpty(query)) {
                mapped = mapped + "?" + query;
            }
            if (!TextUtils.isEmpty(fragment)) {
                mapped = mapped + "#" + fragment;
            }
            return mapped;
        }
        // Input that no stage recognises is returned unchanged.
        return urlString;
    }
}
