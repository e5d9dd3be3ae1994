package com.raltalor.purple.android.app;

import java.util.regex.Pattern;

/**
 * Handles the {@link ActionUrl}s routed to it by the {@link ActionUrlManager}.
 */
public interface ActionUrlHandler {

    Pattern PURPLE_ACTION_URL_PATTERN = Pattern.compile("purple://(.*)");

    Pattern PK_ACTION_URL_PATTERN = Pattern.compile("pkapp:(.*)");

    Pattern PK_ITEMS_ACTION_URL_PATTERN = Pattern.compile("pkitem://purple/(.*)");

    /**
     * @return <code>true</code> if the action URL was handled.
     */
    boolean handleActionUrl(ActionUrl actionUrl);
}
