/*
 * Wraps the string-keyed map that presenters fill in saveState; only this package can read or
 * replace the map.
 */
package com.raltalor.purple.android.commons.presenter;

import java.util.HashMap;

public class PresenterState {
    private HashMap<String, Object> state;

    public PresenterState() {
        this.state = new HashMap<>();
    }

    HashMap<String, Object> getState() {
        return this.state;
    }

    void setState(HashMap<String, Object> map) {
        this.state = map;
    }
}
