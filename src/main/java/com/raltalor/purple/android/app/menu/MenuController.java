package com.raltalor.purple.android.app.menu;

/**
 * Controls the app menu: its visibility and the listeners of entry selections.
 */
public interface MenuController {

    /**
     * Notified when the user selects a menu entry.
     */
    interface Listener {
        /**
         * @return <code>true</code> if the selection was handled.
         */
        boolean onMenuEntrySelected(AppMenuEntry entry);
    }

    /**
     * A registered listener is offered each entry the user selects. It returns true when it
     * handled the selection.
     */
    void registerListener(Listener listener);

    /**
     * Pass a listener registered before, so that it is told of no further selections.
     */
    void unregisterListener(Listener listener);

    /**
     * Shows or hides the whole menu.
     */
    void setVisible(boolean visible);

    /**
     * Sets the issue the menu offers as the current one (the issue last opened in the reader).
     *
     * @param contentId the issue's content id, or <code>null</code> if there is none.
     */
    void setCurrentIssue(String contentId);
}
