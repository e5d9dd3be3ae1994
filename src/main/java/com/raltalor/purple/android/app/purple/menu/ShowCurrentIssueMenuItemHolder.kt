/*
 * Shows the current-issue entry of the app menu as a checkable row. It is built from the same
 * item_appmenu layout as the other menu rows. Each bind sets the label, the click listener
 * supplied by the creator and a checked state read from the item.
 */
package com.raltalor.purple.android.app.purple.menu

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.raltalor.purple.android.app.purple.R
import mu.KLogging

class ShowCurrentIssueMenuItemHolder(
    layoutInflater: LayoutInflater,
    parent: ViewGroup?,
    private val itemClickListener: View.OnClickListener
) : MenuItemHolder<ShowCurrentIssueMenuItem>(inflate(layoutInflater, parent)) {

    private val appMenuItemView: AppMenuItemView =
        itemView as AppMenuItemView

    override fun displayItem(item: ShowCurrentIssueMenuItem) {
        super.displayItem(item)
        itemView.setOnClickListener(itemClickListener)
        appMenuItemView.currentMenuItem = item
        appMenuItemView.setText(R.string.app_menu_current_issue)
        // Checkable and checked are set again on every bind, so a reused row never keeps the check
        // mark of the item it showed before.
        appMenuItemView.isCheckable = true
        appMenuItemView.isChecked = item.isChecked
    }

    companion object : KLogging() {
        @JvmStatic
        fun inflate(layoutInflater: LayoutInflater, parent: ViewGroup?): View {
            return layoutInflater.inflate(R.layout.item_appmenu, parent, false)
        }
    }
}
