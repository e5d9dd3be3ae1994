package com.raltalor.purple.android.kiosk.purple.purchases;

import com.raltalor.purple.android.kiosk.KioskRequest;

/**
 * Shared KioskRequest singleton marking the no-purchase state; the private constructor keeps
 * instance the only object.
 */
public class PurchaseStateNone extends KioskRequest
{
  public static final PurchaseStateNone instance = new PurchaseStateNone();

  private PurchaseStateNone()
  {
  }
}
