package com.raltalor.purple.android.commons.deeplink;

import com.google.common.base.Strings;

/**
 * Corrects different schemes of a given string.
 */
public final class SchemeNormalizer {

    private SchemeNormalizer() {
    }

    public static String normalize(String destinationUrl) {
        String normalizedDestinationUrl;
        // nullToEmpty lets null pass the prefix checks without failing; null then falls through to
        // the last branch and is returned as is.
        String withoutWhitespaces = Strings.nullToEmpty(destinationUrl);
        if (withoutWhitespaces.startsWith("pkapp://action")) {
            normalizedDestinationUrl = destinationUrl.replace("pkapp://action", "pkapp:action");
        } else if (withoutWhitespaces.startsWith("pkapp://navigate")) {
            normalizedDestinationUrl = destinationUrl.replace("pkapp://navigate", "pkapp:navigate");
        } else {
            return destinationUrl;
        }
        return normalizedDestinationUrl;
    }
}
