/*
 * Empty abstract base type returned by KioskService lookups of owned issues and products.
 */
package com.raltalor.purple.android.kiosk;

public abstract class KioskRequest {
}
