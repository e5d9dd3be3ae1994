/*
 * Non-persistent action named "popupWildcard" with propagate off; PopupController queues actions
 * of this name on the nearest StageController.
 */
package com.raltalor.purple.storytellingengine.android.widget.popup;

import com.raltalor.purple.storytellingengine.android.widget.action.WidgetAction;

public class PopupWildcardAction extends WidgetAction {

    public PopupWildcardAction() {
        this.propagate = false;
        this.name = "popupWildcard";
    }

    @Override
    public boolean isPersistent() {
        return false;
    }
}
