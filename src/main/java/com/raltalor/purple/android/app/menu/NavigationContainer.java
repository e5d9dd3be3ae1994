/*
 * Collects the <search> and <image> children of a navigation element into one NavigationItem list,
 * using Simple XML's inline list union, so either kind may be missing. The getter hands out a
 * read-only view, and the setter copies its input.
 */
package com.raltalor.purple.android.app.menu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementListUnion;
import org.simpleframework.xml.Root;

/**
 * Container for the navigator's {@link NavigationItem}s.
 */
@Root(strict = false)
public class NavigationContainer {

    /**
     * The navigation &lt;navigation&gt; tag's child elements.
     */
    @ElementListUnion({
            // Each entry name maps to its own subclass, so the list keeps <search> and <image>
            // items in their document order.
            @ElementList(entry = "search", type = SearchNavigationItem.class, required = false,
                    inline = true),
            @ElementList(entry = "image", type = ImageNavigationItem.class, required = false,
                    inline = true)
    })
    private List<NavigationItem> mItems = new ArrayList<>();

    public List<NavigationItem> getItems() {
        return Collections.unmodifiableList(mItems);
    }

    public void setItems(List<NavigationItem> items) {
        // Copying keeps later changes to the caller's list out of this container; a null argument
        // throws.
        mItems = new ArrayList<>(items);
    }
}
