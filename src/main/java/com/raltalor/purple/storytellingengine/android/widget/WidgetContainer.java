package com.raltalor.purple.storytellingengine.android.widget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A widget container consists of a list of {@link STWidget} children.
 */
public abstract class WidgetContainer extends STWidget {

    /**
     * getChildren returns a live view over this list. A later addChild or removeChild shows
     * through it, but setChildren replaces the list and does not.
     */
    private List<STWidget> children = new ArrayList<>();

    protected WidgetContainer() {
    }

    /**
     * Returns an unmodifiable view of the child widgets for this container.
     *
     * @return unmodifiable {@link List} of child {@link STWidget}
     */
    public List<STWidget> getChildren() {
        return Collections.unmodifiableList(children);
    }

    /**
     * Sets the {@link List} of child {@link STWidget} for this container. The given list will be copied.
     *
     * @param children {@link List} of child {@link STWidget}
     */
    public void setChildren(List<STWidget> children) {
        // Copied so later changes to the caller's list do not reach this container. A null
        // argument throws NullPointerException.
        this.children = new ArrayList<>(children);
    }

    /**
     * Adds a {@link STWidget} to the container.
     *
     * @param child the {@link STWidget} to add
     */
    public void addChild(STWidget child) {
        children.add(child);
    }

    /**
     * Removes a {@link STWidget} from the container.
     *
     * @param child the {@link STWidget} to remove
     */
    public void removeChild(STWidget child) {
        // Removes only the first element equal to child. Does nothing if there is none.
        children.remove(child);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        WidgetContainer that = (WidgetContainer) o;

        // Children are compared in order, so the same widgets in a different order are not equal.
        return children != null ? children.equals(that.children) : that.children == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (children != null ? children.hashCode() : 0);
        return result;
    }
}
