package com.raltalor.purple.storytellingengine.android.widget;

import com.raltalor.purple.storytellingengine.android.StorytellingComponent;

/**
 * A named source of signals ({@code <textScrollingOutput id>}) that signal inputs refer to.
 */
public class SignalOutput extends StorytellingComponent {

    /**
     * Signal inputs name this identifier in their outputRef.
     */
    private String identifier;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }
}
