/*
 * Holds the action lists that a tappable widget runs when it is activated and when it is
 * deactivated. Both lists start empty. The setters store the given list itself, so a caller's
 * later changes to that list show up here.
 */
package com.raltalor.purple.storytellingengine.android.widget;

import com.raltalor.purple.storytellingengine.android.widget.action.WidgetAction;

import java.util.ArrayList;
import java.util.List;

/**
 * A widget that runs actions when it is tapped ({@code <activate>}) and released ({@code <deactivate>}).
 */
public abstract class WidgetWithActions extends STWidget {

    private List<WidgetAction> activateActions = new ArrayList<>();

    private List<WidgetAction> deactivateActions = new ArrayList<>();

    public List<WidgetAction> getActivateActions() {
        return activateActions;
    }

    public void setActivateActions(List<WidgetAction> activateActions) {
        this.activateActions = activateActions;
    }

    public void setDeactivateActions(List<WidgetAction> deactivateActions) {
        this.deactivateActions = deactivateActions;
    }
}
