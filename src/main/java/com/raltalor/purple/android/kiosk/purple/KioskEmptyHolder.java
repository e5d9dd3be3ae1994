/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.raltalor.purple.android.kiosk.purple;

public class KioskEmptyHolder {
}
