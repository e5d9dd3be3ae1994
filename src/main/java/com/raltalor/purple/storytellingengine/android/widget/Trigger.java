package com.raltalor.purple.storytellingengine.android.widget;

import com.raltalor.purple.storytellingengine.android.StorytellingComponent;
import com.raltalor.purple.storytellingengine.android.widget.action.WidgetAction;

import java.util.ArrayList;
import java.util.List;

/**
 * {@code <event type>}: the actions a widget runs on a trigger ({@code enter}, {@code exit}, {@code swipe_*}).
 */
public class Trigger extends StorytellingComponent {

    /**
     * The trigger type, such as enter, exit or a swipe.
     */
    private String name;

    /**
     * Actions run in the order added, and getActions returns this same list.
     */
    private final List<WidgetAction> actions = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<WidgetAction> getActions() {
        return actions;
    }

    public void addAction(WidgetAction action) {
        actions.add(action);
    }
}
