package com.raltalor.purple.android.app.menu;

/**
 * Base class for navigation items.
 */
public abstract class NavigationItem {
}
