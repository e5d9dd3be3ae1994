/*
 * Shared one-character strings: newline, soft hyphen, hyphen and thin space, built from their
 * Unicode code points.
 */
package com.raltalor.purple.storytellingengine.android.widget.text;

public class TextConstants {

    public static final String NEWLINE = Character.toString('\n');

    public static final String SOFT_HYPHEN = Character.toString('\u00ad');

    public static final String HYPHEN = Character.toString('\u2010');

    public static final String THIN_SPACE = Character.toString('\u2009');

}
