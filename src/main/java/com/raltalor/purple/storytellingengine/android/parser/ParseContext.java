/*
 * Carries the state shared by the element handlers during one parse: the engine, the registry that
 * finds handlers by name, a list of messages and the set of widget ids already met. Both
 * constructor arguments are required. The collections are exposed only as read-only views, so
 * callers must add entries through addMessage and addId.
 */
package com.raltalor.purple.storytellingengine.android.parser;

import com.google.common.base.Preconditions;
import com.raltalor.purple.storytellingengine.android.StorytellingEngine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ParseContext {

    private final StorytellingEngine storytelling;

    private final WidgetRegistry registry;

    private final List<String> messages;

    /** The widget ids met so far in the stage file, to find duplicates. */
    private final Set<String> ids = new HashSet<>();

    public ParseContext(StorytellingEngine storytelling, WidgetRegistry registry) {
        // checkNotNull throws NullPointerException at construction when either argument is null.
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

    public Set<String> getIds() {
        return Collections.unmodifiableSet(ids);
    }

    public void addId(String id) {
        ids.add(id);
    }
}
