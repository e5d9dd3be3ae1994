/*
 * Turns a plain text string into styled Android Spanned text.
 */
package com.raltalor.purple.storytellingengine.android.widget.text;

import android.text.Spanned;

interface SpannedConverter {

    Spanned convert(String text);

}
