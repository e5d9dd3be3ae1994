package com.raltalor.purple.storytellingengine.android.widget.text;

import com.raltalor.purple.storytellingengine.android.StorytellingComponent;

/**
 * {@code <marker name>} of a text frame, with the event whose actions run at the marker.
 */
public class TextMarker extends StorytellingComponent {

    private String name;

    private STMarkerEvent event;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * A marker holds one event; setting another replaces it.
     */
    public void setEvent(STMarkerEvent event) {
        this.event = event;
    }
}
