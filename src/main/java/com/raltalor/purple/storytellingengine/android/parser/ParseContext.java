package com.raltalor.purple.storytellingengine.android.parser;

import com.google.common.base.Preconditions;
import com.raltalor.purple.storytellingengine.android.StorytellingEngine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ParseContext {

    private final StorytellingEngine storytelling;

    private final WidgetRegistry registry;

    private final List<String> messages;

    public ParseContext(StorytellingEngine storytelling, WidgetRegistry registry) {
        this.storytelling = Preconditions.checkNotNull(storytelling);
        this.registry = Preconditions.checkNotNull(registry);
        this.messages = new ArrayList<String>();
    }

    public StorytellingEngine getStorytelling() {
        return this.storytelling;
    }

    public WidgetRegistry getRegistry() {
        return this.registry;
    }

    public List<String> getMessages() {
        return Collections.unmodifiableList(this.messages);
    }

    public void addMessage(String message) {
        this.messages.add(message);
    }
}
