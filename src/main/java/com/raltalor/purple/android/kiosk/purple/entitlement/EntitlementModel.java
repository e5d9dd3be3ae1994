/*
 * Entitlement model that adds no members to Subscription and reuses all of its state.
 */
package com.raltalor.purple.android.kiosk.purple.entitlement;

import com.raltalor.purple.android.kiosk.purple.model.catalog.Subscription;

public class EntitlementModel extends Subscription {

}
