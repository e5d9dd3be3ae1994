/*
 * Registers the video element name and creates a new VideoWidgetModel for each element; it
 * overrides no attribute or child handling, so everything inside the element is read by the
 * MediaWidgetParser it extends.
 */
package com.raltalor.purple.storytellingengine.android.parser.widget;

import com.raltalor.purple.storytellingengine.android.parser.ParseContext;
import com.raltalor.purple.storytellingengine.android.widget.media.video.VideoWidgetModel;

import java.util.Collections;
import java.util.List;

import org.w3c.dom.Node;

/**
 * Parser of {@code <video contentURL showControls loop startDelay autoplay>}.
 */
public class VideoWidgetParser extends MediaWidgetParser<VideoWidgetModel> {

    public VideoWidgetParser(ParseContext parseContext) {
        super(parseContext);
    }

    @Override
    protected List<String> getElementNames() {
        return Collections.singletonList("video");
    }

    @Override
    protected VideoWidgetModel createElement(Node node) {
        return new VideoWidgetModel();
    }
}
