/*
 * Shared KioskRequest singleton marking the active purchase state; the private constructor keeps
 * instance the only object.
 */
package com.raltalor.purple.android.kiosk.purple.purchases;

import com.raltalor.purple.android.kiosk.KioskRequest;

public class PurchaseStateActive extends KioskRequest
{
  public static final PurchaseStateActive instance = new PurchaseStateActive();

  private PurchaseStateActive()
  {
  }
}
