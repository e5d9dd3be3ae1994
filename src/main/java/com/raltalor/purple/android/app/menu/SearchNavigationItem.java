package com.raltalor.purple.android.app.menu;

import org.simpleframework.xml.Root;

/**
 * Represents search navigation items.
 */
@Root(strict = false)
public class SearchNavigationItem extends NavigationItem {
}
