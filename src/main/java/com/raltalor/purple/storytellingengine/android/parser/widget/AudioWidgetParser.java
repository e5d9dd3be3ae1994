/*
 * Parses audio elements into new AudioWidgetModel objects; media attributes and signal inputs are
 * handled by the inherited media parsing.
 */
package com.raltalor.purple.storytellingengine.android.parser.widget;

import com.raltalor.purple.storytellingengine.android.StorytellingComponent;
import com.raltalor.purple.storytellingengine.android.parser.ParseContext;
import com.raltalor.purple.storytellingengine.android.widget.media.audio.AudioWidgetModel;

import java.util.Collections;
import java.util.List;

import org.w3c.dom.Node;

public class AudioWidgetParser extends MediaWidgetParser {

    public AudioWidgetParser(ParseContext parseContext) {
        super(parseContext);
    }

    @Override
    protected List<String> getElementNames() {
        // The single tag name this parser answers to.
        return Collections.singletonList("audio");
    }

    @Override
    protected StorytellingComponent createElement(Node n) {
        return createAudioWidget(n);
    }

    /**
     * Hook for subclasses to supply a different model; the node is not read here.
     */
    protected AudioWidgetModel createAudioWidget(Node n) {
        return new AudioWidgetModel();
    }

}
