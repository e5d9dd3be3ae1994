/*
 * Purchase-tracking event named KIOSK_ISSUE_REVENUE. The issue's product id and formatted price,
 * plus the numeric price and currency code, go to the purchase-tracking base class, while the
 * issue identifier and transaction id are added as optional parameters.
 */
package com.raltalor.purple.android.kiosk.purple.tracking.revenue;

import com.raltalor.purple.android.kiosk.purple.model.catalog.Issue;
import com.raltalor.purple.android.kiosk.tracking.purchase.PurchaseTracking;

/** Revenue of a bought issue. */
public class IssueRevenueEvent extends PurchaseTracking {

    public IssueRevenueEvent(final Issue issue, final String transactionId, final Double price, final String currencyCode) {
        super("KIOSK_ISSUE_REVENUE", issue.getProductId(), issue.getFormattedPrice(), price, currencyCode);
        putOptionalParameter("ISSUE_ID", issue.getIdentifier());
        putOptionalParameter("TRANSACTION_ID", transactionId);
    }
}
