/*
 * Holds a scene's data on top of the WidgetContainer fields: its duration in seconds and the
 * signal inputs that play along with it. The duration is handed to the controller in milliseconds,
 * and equality covers both fields plus the inherited ones.
 */
package com.raltalor.purple.storytellingengine.android.widget.scene;

import com.raltalor.purple.storytellingengine.android.widget.SignalInput;
import com.raltalor.purple.storytellingengine.android.widget.WidgetContainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SceneModel extends WidgetContainer {

    private final List<SignalInput> widgets = new ArrayList<>();

    /**
     * Seconds as a float; converted in getDurationMillis.
     */
    private float duration;

    public long getDurationMillis() {
        // Truncates toward zero: 1.2345 s gives 1234 ms.
        return (long) (duration * 1000);
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public List<SignalInput> getWidgets() {
        // Callers get a read-only view; additions go through addWidget.
        return Collections.unmodifiableList(widgets);
    }

    public void addWidget(SignalInput widget) {
        widgets.add(widget);
    }

    @Override
    public String getType() {
        return "scene";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        SceneModel that = (SceneModel) o;

        // Float.compare treats 0.0 and -0.0 as different and treats NaN as equal to itself.
        if (Float.compare(that.duration, duration) != 0) return false;
        return widgets != null ? widgets.equals(that.widgets) : that.widgets == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // -0.0f compares equal to +0.0f here, so both hash to 0; equal objects still share a hash.
        result = 31 * result + (duration != +0.0f ? Float.floatToIntBits(duration) : 0);
        result = 31 * result + (widgets != null ? widgets.hashCode() : 0);
        return result;
    }
}
