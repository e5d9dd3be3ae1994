/*
 * General tracking event, not a screen event, named KIOSK_CHANNEL_VIEWED, with the publication's
 * id and display name as optional parameters. The publication must not be null.
 */
package com.raltalor.purple.android.kiosk.purple.tracking.event.statistics;

import com.raltalor.purple.android.kiosk.purple.model.catalog.Publication;
import com.raltalor.purple.android.kiosk.tracking.event.EventTracking;

/**
 * Statistics event for a channel (publication) shown in the channel feed.
 */
public class ChannelViewedEvent extends EventTracking {

    public ChannelViewedEvent(final Publication publication) {
        super("KIOSK_CHANNEL_VIEWED");

        putOptionalParameter("PUBLICATION_ID", publication.getId());
        putOptionalParameter("PUBLICATION_NAME", publication.getDisplayName());
    }
}
