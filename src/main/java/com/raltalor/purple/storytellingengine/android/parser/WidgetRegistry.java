/*
 * Finds an element handler by name, with the caller's target type choosing T.
 */
package com.raltalor.purple.storytellingengine.android.parser;

public interface WidgetRegistry {

    <T extends ElementHandler<?, ?>> T lookup(String name);
}
