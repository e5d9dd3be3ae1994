package com.raltalor.purple.storytellingengine.android.widget.text;

import com.raltalor.purple.storytellingengine.android.widget.action.WidgetAction;

import java.util.List;

/**
 * {@code <event name>} of a text marker: the actions run when the marker scrolls in or out.
 */
public class STMarkerEvent {

    /** When a marker's event runs. */
    public enum MarkerEventType {
        ENTER, EXIT;

        /**
         * Only exactly exit gives EXIT. Anything else, including null or Exit, gives ENTER.
         */
        public static MarkerEventType fromValue(String value) {
            return "exit".equals(value) ? EXIT : ENTER;
        }
    }

    private MarkerEventType type;

    private List<WidgetAction> actions;

    public void setType(MarkerEventType type) {
        this.type = type;
    }

    public void setActions(List<WidgetAction> actions) {
        this.actions = actions;
    }
}
