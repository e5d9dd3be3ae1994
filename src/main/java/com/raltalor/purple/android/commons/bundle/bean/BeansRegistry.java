/*
 * Holds Beans collections keyed by string in a HashMap and hands them out through getAll.
 */
package com.raltalor.purple.android.commons.bundle.bean;

import com.raltalor.purple.android.commons.bundle.bean.model.Beans;

import java.util.Collection;
import java.util.HashMap;

public class BeansRegistry {

    private final HashMap<String, Beans> beansMap = new HashMap<String, Beans>();

    /**
     * Returns the map's live values view, not a copy, in no fixed order.
     */
    public Collection<Beans> getAll() {
        return beansMap.values();
    }

}
