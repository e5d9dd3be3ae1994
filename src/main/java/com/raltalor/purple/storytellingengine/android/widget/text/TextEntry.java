package com.raltalor.purple.storytellingengine.android.widget.text;

import com.raltalor.purple.storytellingengine.android.widget.SignalOutput;

/**
 * {@code <textScrollingOutput id>} of a text frame: the scroll offset of the text as a signal.
 */
public class TextEntry extends SignalOutput {
}
