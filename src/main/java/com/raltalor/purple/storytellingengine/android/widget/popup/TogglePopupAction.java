/*
 * Action that toggles one popup, named by popupId; PopupController matches it against its
 * identifier and shows or hides the popup. Equality and hashCode depend only on popupId, and the
 * action is not persistent.
 */
package com.raltalor.purple.storytellingengine.android.widget.popup;

import com.raltalor.purple.storytellingengine.android.widget.action.WidgetAction;

public class TogglePopupAction extends WidgetAction {

    private String popupId;

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }

        if ((o == null) || (this.getClass() != o.getClass())) {
            return false;
        }

        final TogglePopupAction that = (TogglePopupAction) o;

        return this.popupId != null ? this.popupId.equals(that.popupId) : that.popupId == null;
    }

    @Override
    public int hashCode() {
        return this.popupId != null ? this.popupId.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "STTogglePopupAction{" +
                "mPopupId='" + this.popupId + '\'' +
                '}';
    }

    public String getPopupId() {
        return this.popupId;
    }

    public void setPopupId(String popupId) {
        this.popupId = popupId;
        // Also sets widgetId, so the action carries the popup identifier as its widget target.
        this.widgetId = popupId;
    }

    @Override
    public boolean isPersistent() {
        return false;
    }
}
