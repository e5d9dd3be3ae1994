package com.raltalor.purple.android.kiosk.purple.purchases;

import com.raltalor.purple.android.kiosk.KioskRequest;

/**
 * Shared KioskRequest singleton marking the inactive purchase state; the private constructor
 * leaves instance as the only object.
 */
public class PurchaseStateInactive extends KioskRequest
{
  public static final PurchaseStateInactive instance = new PurchaseStateInactive();

  private PurchaseStateInactive()
  {
  }
}
