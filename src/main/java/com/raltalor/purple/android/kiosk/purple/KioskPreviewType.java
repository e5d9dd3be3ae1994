package com.raltalor.purple.android.kiosk.purple;

/**
 * State that is represented by a preview widget.
 */
public enum KioskPreviewType {

    /**
     * Each constant pairs what the widget shows with what opening it leads to.
     */
    SHOW_ICON_OPEN_TOC,
    SHOW_TEXT_OPEN_CONTENT;

}
