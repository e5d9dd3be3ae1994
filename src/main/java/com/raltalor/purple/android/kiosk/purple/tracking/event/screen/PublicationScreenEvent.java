/*
 * Screen-tracking event named KIOSK_PUBLICATION that carries the shown publication's id and
 * display name as optional parameters.
 */
package com.raltalor.purple.android.kiosk.purple.tracking.event.screen;

import com.raltalor.purple.android.kiosk.purple.model.catalog.Publication;
import com.raltalor.purple.android.kiosk.tracking.screen.ScreenTracking;

/** The list of one publication's issues was shown. */
public class PublicationScreenEvent extends ScreenTracking {

    public PublicationScreenEvent(final Publication publication) {
        super("KIOSK_PUBLICATION");
        // The publication must not be null, since its getters are called directly.
        putOptionalParameter("PUBLICATION_ID", publication.getId());
        putOptionalParameter("PUBLICATION_NAME", publication.getDisplayName());
    }
}
