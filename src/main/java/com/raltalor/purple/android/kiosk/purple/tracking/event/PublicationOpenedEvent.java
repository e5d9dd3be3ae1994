/*
 * Builds a KIOSK_PUBLICATION_OPENED event from a publication. Its id and display name are added
 * first, then each catalog property is added as a parameter keyed by its name in uppercase.
 */
package com.raltalor.purple.android.kiosk.purple.tracking.event;

import com.raltalor.purple.android.kiosk.purple.model.catalog.Property2;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Publication;
import com.raltalor.purple.android.kiosk.tracking.event.EventTracking;

import java.util.Locale;

/**
 * Tracking event for publications that have been opened.
 */
public class PublicationOpenedEvent extends EventTracking {

    public PublicationOpenedEvent(final Publication publication) {
        super("KIOSK_PUBLICATION_OPENED");
        putOptionalParameter("PUBLICATION_ID", publication.getId());
        putOptionalParameter("PUBLICATION_NAME", publication.getDisplayName());

        // A property whose uppercased name equals a fixed key, such as PUBLICATION_ID, is passed
        // under that same key after the fixed value.
        for (Property2 property : publication.getProperties()) {
            putOptionalParameter(com.google.common.base.Strings.nullToEmpty(property.getName()).toUpperCase(Locale.ROOT),
                property.getValue());
        }
    }
}
