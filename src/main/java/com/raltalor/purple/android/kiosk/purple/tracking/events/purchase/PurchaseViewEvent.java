/*
 * Screen-tracking event named KIOSK_PURCHASE with the issue's identifier, display name and store
 * product id as optional parameters. The issue must not be null.
 */
package com.raltalor.purple.android.kiosk.purple.tracking.events.purchase;

import com.raltalor.purple.android.kiosk.purple.model.catalog.Issue;
import com.raltalor.purple.android.kiosk.tracking.screen.ScreenTracking;

/** The purchase screen of an issue was shown. */
public class PurchaseViewEvent extends ScreenTracking {

    public PurchaseViewEvent(final Issue issue) {
        super("KIOSK_PURCHASE");
        putOptionalParameter("ISSUE_ID", issue.getIdentifier());
        putOptionalParameter("ISSUE_NAME", issue.getDisplayName());
        putOptionalParameter("PRODUCT_ID", issue.getProductId());
    }
}
