package com.raltalor.purple.android.commons.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkMapperTest {

    @Test
    public void mapsPkappActionsToPurpleUrls() {
        assertEquals("purple://kiosk/open", DeepLinkMapper.resolve("pkapp:action/openKiosk"));
        assertEquals("purple://kiosk/issue/42/preview", DeepLinkMapper.resolve("pkapp:action/openIssueDetailByID/42"));
        assertEquals("purple://content/page/alias/intro/open", DeepLinkMapper.resolve("pkapp:navigate/alias/intro"));
    }

    @Test
    public void mapsPkitemLinksToIssueAndPage() {
        // ".." in the issue position resolves to the current issue.
        assertEquals("purple://kiosk/issue/current/open", DeepLinkMapper.resolve("pkitem://purple/.."));
        // The first path segment becomes the issue and the second the page, with "?x=1#top"
        // appended after "/open".
        assertEquals("purple://kiosk/issue/mag-1/page/p3/open?x=1#top",
                DeepLinkMapper.resolve("pkitem://purple/mag-1/p3?x=1#top"));
    }

    @Test
    public void leavesUnknownLinksAsTheyAre() {
        assertEquals("https://example.org/a", DeepLinkMapper.resolve("https://example.org/a"));
        assertEquals("pkitem://purple/", DeepLinkMapper.resolve("pkitem://purple/")); // no issue named
        assertNull(DeepLinkMapper.resolve(null));
    }
}
