/*
 * Data model of a text frame widget. It holds its text in a TextContent, optional scrolling
 * options, hyphenation and fading-edge flags, a line spacing, and ordered lists of fragments and
 * entries. Getters return read-only views of the two lists, while addFragment and addEntry append
 * to them. equals and hashCode cover every field together with the inherited state.
 */
package com.raltalor.purple.storytellingengine.android.widget.text;

import com.raltalor.purple.storytellingengine.android.widget.WidgetWithActions;
import com.raltalor.purple.storytellingengine.android.widget.stage.ScrollingOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TextFrame extends WidgetWithActions {

    private static final Logger LOGGER = LoggerFactory.getLogger(TextFrame.class);

    /**
     * Created eagerly so that getText and setText can delegate to it without a null check.
     */
    private TextContent content = new TextContent();

    private ScrollingOptions scrollingOptions;

    private boolean hyphenated;

    private boolean verticalFadingEdgeEnabled;

    private float lineSpacing;

    private List<TextFragment> fragments = new ArrayList<>();

    /**
     * Final, so the list is only ever appended through addEntry.
     */
    private final List<TextEntry> entries = new ArrayList<>();

    @Override
    public String getType() {
        return "textFrame";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Requires the exact same runtime class, so a subclass instance never equals a plain
        // TextFrame.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        TextFrame textFrame = (TextFrame) o;

        if (hyphenated != textFrame.hyphenated) {
            return false;
        }
        if (verticalFadingEdgeEnabled != textFrame.verticalFadingEdgeEnabled) {
            return false;
        }
        // Float.compare treats 0.0f and -0.0f as different and NaN as equal to itself, unlike ==.
        if (Float.compare(textFrame.lineSpacing, lineSpacing) != 0) {
            return false;
        }
        if (content != null ? !content.equals(textFrame.content) : textFrame.content != null) {
            return false;
        }
        if (scrollingOptions != null ? !scrollingOptions.equals(textFrame.scrollingOptions) : textFrame.scrollingOptions != null) {
            return false;
        }
        // List.equals is order-sensitive, so the same fragments added in a different order make
        // the frames unequal.
        if (fragments != null ? !fragments.equals(textFrame.fragments) : textFrame.fragments != null) {
            return false;
        }
        return entries != null ? entries.equals(textFrame.entries) : textFrame.entries == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (content != null ? content.hashCode() : 0);
        result = 31 * result + (scrollingOptions != null ? scrollingOptions.hashCode() : 0);
        result = 31 * result + (hyphenated ? 1 : 0);
        result = 31 * result + (verticalFadingEdgeEnabled ? 1 : 0);
        // The != test is true for NaN but false for -0.0f. Both zeros therefore hash to 0. Frames
        // that equals treats as different may share a hash, but equal frames always hash alike.
        result = 31 * result + (lineSpacing != +0.0f ? Float.floatToIntBits(lineSpacing) : 0);
        result = 31 * result + (fragments != null ? fragments.hashCode() : 0);
        result = 31 * result + (entries != null ? entries.hashCode() : 0);
        return result;
    }

    public String getText() {
        return content.getText();
    }

    public void setText(String text) {
        content.setText(text);
    }

    public ScrollingOptions getScrollingOptions() {
        return scrollingOptions;
    }

    public void setScrollingOptions(ScrollingOptions scrollingOptions) {
        this.scrollingOptions = scrollingOptions;
    }

    public boolean isHyphenated() {
        return hyphenated;
    }

    public void setHyphenated(boolean hyphenated) {
        this.hyphenated = hyphenated;
    }

    public boolean isVerticalFadingEdgeEnabled() {
        return verticalFadingEdgeEnabled;
    }

    public void setVerticalFadingEdgeEnabled(boolean verticalFadingEdgeEnabled) {
        this.verticalFadingEdgeEnabled = verticalFadingEdgeEnabled;
    }

    public float getLineSpacing() {
        return lineSpacing;
    }

    public void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public List<TextFragment> getFragments() {
        // Read-only view over the live list: fragments added later show up in it, but callers
        // cannot modify it.
        return Collections.unmodifiableList(fragments);
    }

    public void addFragment(TextFragment textFragment) {
        fragments.add(textFragment);
    }

    /**
     * Linear scan that returns the first fragment whose identifier equals the argument, or null
     * when none matches. If identifiers repeat, earlier additions win.
     */
    public TextFragment findFragment(String identifier) {
        for (TextFragment f : fragments) {
            if (f.getIdentifier().equals(identifier)) {
                return f;
            }
        }
        return null;
    }

    public List<TextEntry> getEntries() {
        return Collections.unmodifiableList(entries);
    }

    public void addEntry(TextEntry entry) {
        entries.add(entry);
    }

}
