/*
 * Builds audio playback actions from the playAudio, pauseAudio, stopAudio and rewindAudio
 * elements. createElement turns the tag name into a numeric command on a new AudioPlaybackAction.
 * applyAttribute copies audioID into the action's media id and passes every other attribute to the
 * base handler. applyToWidget logs an error through the shared storytelling log when the media id
 * is empty.
 */
package com.raltalor.purple.storytellingengine.android.actionhandler;

import android.text.TextUtils;

import com.raltalor.purple.storytellingengine.android.StorytellingLog;
import com.raltalor.purple.storytellingengine.android.parser.ParseContext;
import com.raltalor.purple.storytellingengine.android.widget.STWidget;
import com.raltalor.purple.storytellingengine.android.widget.media.audio.AudioPlaybackAction;

import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Node;

public class AudioActionHandler extends ActionHandler<AudioPlaybackAction> {

    /**
     * Local SLF4J logger, used only for unknown tag names; validation errors go to the inherited
     * storytelling log instead.
     */
    private static final Logger logger = LoggerFactory.getLogger(AudioActionHandler.class);

    @Override
    protected void applyToWidget(STWidget widget, AudioPlaybackAction child) {
        validateAudioId(widget, child);
    }

    @Override
    protected void applyAttribute(AudioPlaybackAction child, String name, String value, STWidget widget) {
        applyAudioAttribute(child, name, value, widget);
    }

    @Override
    protected AudioPlaybackAction createElement(Node node) {
        return createWidget(node);
    }

    public AudioActionHandler(ParseContext context) {
        super(context);
    }

    protected void validateAudioId(STWidget widget, AudioPlaybackAction child) {
        // TextUtils.isEmpty treats null and the empty string alike, so a missing audioID attribute
        // and audioID="" are reported the same way; the method only logs and never throws.
        if (TextUtils.isEmpty(child.getMediaId())) {
            log.log(StorytellingLog.LogMessage.builder(AudioActionHandler.class.getSimpleName())
                    .setLevel(StorytellingLog.LogMessage.LogLevel.ERROR)
                    .setFormattedText("%s action has no valid audioId for widget %s", actionName(child.getCommand()), widget.getIdentifier())
                    .build());
        }
    }

    @Override
    protected List<String> getElementNames() {
        return Arrays.asList("playAudio", "pauseAudio", "stopAudio", "rewindAudio");
    }

    protected AudioPlaybackAction createWidget(Node node) {
        final AudioPlaybackAction audio = new AudioPlaybackAction();
        String name = node.getNodeName();
        // Commands are play 1, stop 2, pause 3 and rewind 4, and actionName below must use the
        // same numbers to turn them back into tag names.
        if ("playAudio".equals(name)) {
            audio.setCommand(1);
        } else if ("stopAudio".equals(name)) {
            audio.setCommand(2);
        } else if ("pauseAudio".equals(name)) {
            audio.setCommand(3);
        } else if ("rewindAudio".equals(name)) {
            audio.setCommand(4);
        } else {
            // For a name outside the four, setCommand is never called and the action is still
            // returned.
            logger.warn("Unknown audio action: {}", node);
        }
        return audio;
    }

    protected void applyAudioAttribute(AudioPlaybackAction child, String name, String value, STWidget widget) {
        if ("audioID".equals(name)) {
            child.setMediaId(value);
        } else {
            super.applyAttribute(child, name, value, widget);
        }
    }

    // Maps an action type back to its tag name.
    private static String actionName(int actionType) {
        // For example, command 3 gives "pauseAudio"; any value outside 1 to 4 throws
        // IllegalStateException.
        switch (actionType) {
            case 1:
                return "playAudio";
            case 3:
                return "pauseAudio";
            case 2:
                return "stopAudio";
            case 4:
                return "rewindAudio";
            default:
                throw new IllegalStateException("Unknown action id");
        }
    }
}
