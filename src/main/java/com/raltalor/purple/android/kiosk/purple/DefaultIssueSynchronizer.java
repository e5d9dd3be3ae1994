package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.kiosk.database.DatabaseAccess;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Issue;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Publication;

/**
 * The {@link KioskSynchronizer} of the kiosk: stored publications and issues that are gone from the catalog are deleted.
 */
public class DefaultIssueSynchronizer extends KioskSynchronizer {

    public DefaultIssueSynchronizer(final DatabaseAccess database) {
        super(database);
    }

    @Override
    protected boolean acceptsPublication(final Publication publication) {
        return true;
    }

    @Override
    protected boolean acceptsIssue(final Issue issue) {
        return true;
    }
}
