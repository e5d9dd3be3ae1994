/*
 * Records the opening of a channel as a KIOSK_CHANNEL_OPENED event carrying the publication's id
 * and display name; a null publication throws a NullPointerException right after the key is set.
 */
package com.raltalor.purple.android.kiosk.purple.tracking.event;

import com.raltalor.purple.android.kiosk.purple.model.catalog.Publication;
import com.raltalor.purple.android.kiosk.tracking.event.EventTracking;

/**
 * Tracking event for channels (publications) that have been opened.
 */
public class ChannelOpenedEvent extends EventTracking {

    public ChannelOpenedEvent(final Publication publication) {
        super("KIOSK_CHANNEL_OPENED");

        putOptionalParameter("PUBLICATION_ID", publication.getId());
        putOptionalParameter("PUBLICATION_NAME", publication.getDisplayName());
    }

}
