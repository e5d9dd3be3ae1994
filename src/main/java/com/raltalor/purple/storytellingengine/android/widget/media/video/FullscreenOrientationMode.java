package com.raltalor.purple.storytellingengine.android.widget.media.video;

/**
 * This enum represents the possible orientation modes that can be used, when a FullscreenActivity is started.
 */
public enum FullscreenOrientationMode {
	/**
	 * The orientation is changed, according to the current device orientation.
	 */
	DYNAMIC("dynamic"),
	/**
	 * Locks the orientation to portrait.
	 */
	PORTRAIT("portrait"),
	/**
	 * Locks the orientation to landscape.
	 */
	LANDSCAPE("landscape"),
	/**
	 * The orientation will not change on leaving fullscreen, meaning it will be
	 * the same orientation as the app.
	 */
	MATCH_APP("match_app");

	/**
	 * Creates a mode with its string value.
	 * @param value mode value
	 */
	FullscreenOrientationMode(String value) {
		this.value = value;
	}

	/**
	 * Static method to retrieve a enumeration element by the given string value
	 * @param value String
	 * @return FullscreenOrientationMode
	 */
	public static FullscreenOrientationMode fromValue(String value) {
		// Matching is exact and case-sensitive. Null or an unknown value throws
		// IllegalArgumentException.
		for (FullscreenOrientationMode element : values()) {
			if (element.value.equals(value)) {
				return element;
			}
		}
		throw new IllegalArgumentException("Unknown value " + value);
	}

	/**
	 * Intents carry the ordinal rather than this value, so reordering constants changes what a
	 * passed ordinal means.
	 */
	private final String value;
}
