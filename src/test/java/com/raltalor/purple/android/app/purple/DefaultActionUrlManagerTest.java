/*
 * Checks that DefaultActionUrlManager offers URLs to its registered handlers, passes extra
 * parameters on as query parameters, accepts the pkapp form of the kiosk URL, and stops reaching a
 * handler once it is removed.
 */
package com.raltalor.purple.android.app.purple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.raltalor.purple.android.app.ActionUrlHandler;
import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.commons.deeplink.PurpleUrlPatterns;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DefaultActionUrlManagerTest {

    private final ActionUrlManager manager = new DefaultActionUrlManager(RuntimeEnvironment.getApplication());

    private final List<Uri> received = new ArrayList<>();

    /**
     * Matches only kiosk-open URLs and records them; List.add returns true, so a match reports the
     * URL as handled.
     */
    private final ActionUrlHandler kioskHandler = url -> PurpleUrlPatterns.kioskOpenPattern.matcher(url.getUri().toString()).matches()
            && received.add(url.getUri());

    @Test
    public void routesPurpleAndPkappUrlsWithParamsToTheMatchingHandler() {
        // A handler that refuses everything is registered too; the URL still reaches the kiosk
        // handler, so a refusal does not end the routing.
        manager.addActionUrlHandler(url -> false);
        manager.addActionUrlHandler(kioskHandler);

        // The ampersand in the value is encoded on the way, since the decoded query parameter
        // equals the original text.
        assertTrue(manager.handleActionUrl("purple://kiosk/open", Collections.singletonMap("label", "Kiosk & more")));
        assertEquals("Kiosk & more", received.get(0).getQueryParameter("label"));
        assertTrue(manager.handleActionUrl("pkapp:action/openKiosk"));
        // Entry 1 shows that the pkapp form reaches handlers as the purple kiosk-open URI, with no
        // query.
        assertEquals("purple://kiosk/open", received.get(1).toString());
    }

    @Test
    public void removedHandlerAndUnknownUrlAreNotHandled() {
        manager.addActionUrlHandler(kioskHandler);
        // A URL that matches no handler returns false.
        assertFalse(manager.handleActionUrl("purple://app/bookmarks/open"));

        manager.removeActionUrlHandler(kioskHandler);
        assertFalse(manager.handleActionUrl("purple://kiosk/open"));
        // Nothing was recorded: the bookmarks URL failed the pattern and the removed handler was
        // not called.
        assertTrue(received.isEmpty());
    }
}
