/*
 * Defines the kinds of rows in the app menu. Each kind returns a fixed type id from 1 to 8, which
 * picks its view. The kinds that exist once are objects with a fixed id. The kinds that wrap a
 * menu entry or image are data classes whose id is that item's URL, or empty when it has none.
 * Only the dynamic entry and current-issue rows are checkable.
 */
package com.raltalor.purple.android.app.purple.menu

import com.raltalor.purple.android.app.menu.AppMenuEntry
import com.raltalor.purple.android.app.menu.ImageNavigationItem

// The items of the app menu, one view type each (see MenuAdapter.onCreateViewHolder).

data class DynamicMenuItem(val entry: AppMenuEntry) : AppMenuItem(null) {
    /**
     * An entry with no target URL gets the id "", so several such entries share that id.
     */
    override fun getId() = entry.targetUrl ?: ""
    override fun getItemTypeId() = 1
    override fun isCheckable() = true
}

object SearchMenuItem : AppMenuItem(null) {
    override fun getId() = "search"
    override fun getItemTypeId() = 2
}

object StatusBarSpacerMenuItem : AppMenuItem(null) {
    override fun getId() = "status_bar_spacer"
    override fun getItemTypeId() = 3
}

object SeparatorMenuItem : AppMenuItem(null) {
    override fun getId() = "separator"
    override fun getItemTypeId() = 4
}

/**
 * Being a data class, two items wrapping equal navigation items with the same padding flag are
 * equal; hasListPadding defaults to false.
 */
data class ImageMenuItem(val navigationItem: ImageNavigationItem, val hasListPadding: Boolean = false) :
    AppMenuItem(null) {
    override fun getId() = navigationItem.url ?: ""
    override fun getItemTypeId() = 5
}

object SettingsMenuItem : AppMenuItem(null) {
    override fun getId() = "settings"
    override fun getItemTypeId() = 6
}

/**
 * Has the same id rule and checkability as DynamicMenuItem, but type id 7 gives it a separate
 * view.
 */
data class ShowCurrentIssueMenuItem(val entry: AppMenuEntry) : AppMenuItem(null) {
    override fun getId() = entry.targetUrl ?: ""
    override fun getItemTypeId() = 7
    override fun isCheckable() = true
}

object TopPlaceholderMenuItem : AppMenuItem(null) {
    override fun getId() = "top_placeholder"
    override fun getItemTypeId() = 8
}
