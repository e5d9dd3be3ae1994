package com.raltalor.purple.storytellingengine.android.widget.text;

/**
 * A named part of a text frame's text.
 */
public class TextFragment {

    /**
     * This class has no setter for the identifier.
     */
    private String identifier;

    public String getIdentifier() {
        return identifier;
    }
}
