/*
 * Handles the attributes and children shared by media widgets: the content URL, playback flags,
 * the start delay, and signalInput children parsed by the registry's handler for that tag. Valid
 * signal inputs are attached to the widget; invalid ones are reported to both the class logger and
 * the storytelling log, then dropped. Names not handled here go to the parent class.
 */
package com.raltalor.purple.storytellingengine.android.parser.widget;

import com.raltalor.purple.storytellingengine.android.StorytellingLog;
import com.raltalor.purple.storytellingengine.android.parser.ElementHandler;
import com.raltalor.purple.storytellingengine.android.parser.ParseContext;
import com.raltalor.purple.storytellingengine.android.widget.SignalInput;
import com.raltalor.purple.storytellingengine.android.widget.Widget;
import com.raltalor.purple.storytellingengine.android.widget.media.MediaPresenterState;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Node;

/**
 * Base class for media widget parsers.
 */
public abstract class MediaWidgetParser<W extends MediaPresenterState> extends AttributeParser<W> {

    private static final Logger logger = LoggerFactory.getLogger(MediaWidgetParser.class);

    protected MediaWidgetParser(ParseContext parseContext) {
        super(parseContext);
    }

    @Override
    protected void applyAttribute(W widget, String name, String stringValue, Widget parentWidget) {
        if ("contentURL".equals(name)) {
            widget.setContentUrl(stringValue);
        } else if ("showControls".equals(name)) {
            // showControls, loop and autoplay use parseBoolean, so only "true", in any case, turns
            // them on. startDelay is parsed as a float with no range check.
            widget.setShowControls(parseBoolean(stringValue));
        } else if ("loop".equals(name)) {
            widget.setLoop(parseBoolean(stringValue));
        } else if ("startDelay".equals(name)) {
            widget.setStartDelay(parseFloat(stringValue));
        } else if ("autoplay".equals(name)) {
            widget.setAutoplay(parseBoolean(stringValue));
        } else {
            super.applyAttribute(widget, name, stringValue, parentWidget);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void applyChild(W widget, String nodeName, Node childNode, Widget parentWidget) {
        if ("signalInput".equals(nodeName)) {
            // The handler is looked up by the fixed tag name and is given the media widget itself
            // as parent. Matching uses the nodeName argument.
            ElementHandler<SignalInput, MediaPresenterState> parser = (ElementHandler<SignalInput, MediaPresenterState>) registry.lookup("signalInput");
            SignalInput signalInput = parser.parse(childNode, widget);
            // A null result is ignored without a log entry; a non-null result is kept only if
            // isValid returns true.
            if (signalInput != null) {
                if (signalInput.isValid()) {
                    widget.addSignalInput(signalInput);
                } else {
                    // Reported twice: as a warning through the class logger and as a WARN entry in
                    // the storytelling log.
                    logger.warn("Invalid signal input: {}", signalInput);
                    final StorytellingLog.LogMessage message = StorytellingLog.LogMessage
                            .builder(SceneWidgetParser.class.getSimpleName())
                            .setFormattedText("Invalid signal input: %s", signalInput)
                            .setLevel(StorytellingLog.LogMessage.LogLevel.WARN)
                            .build();
                    log.log(message);
                }
            }
        } else {
            super.applyChild(widget, nodeName, childNode, parentWidget);
        }
    }
}
