package com.raltalor.purple.storytellingengine.android.widget.text;

/**
 * The text (HTML) of a text frame.
 */
public class TextContent {

    /**
     * Holds HTML markup rather than plain text.
     */
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
