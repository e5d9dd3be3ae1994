package com.raltalor.purple.storytellingengine.android.widget;

public enum LayoutMode {

	/**
	 * Uses position and dimensions from the widget as position and size.
	 */
	ABSOLUTE,

	/**
	 * Widget fully expands to parent view. Widget size and
	 * position is ignored in this mode.
	 */
	MATCH_PARENT;

	/**
	 * Parses a value on a string base. This method always returns
	 * a valid enumerator, {@link #ABSOLUTE} is returned as default.
	 */
	public static LayoutMode parse(final String value) {
		// Case-sensitive exact match. Null and any other value give ABSOLUTE.
		if ("match_parent".equals(value)) {
			return MATCH_PARENT;
		}
		return ABSOLUTE;
	}
}
