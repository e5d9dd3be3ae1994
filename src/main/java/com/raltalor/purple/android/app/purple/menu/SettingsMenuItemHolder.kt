/*
 * Shows the settings entry of the app menu. Each bind puts the settings text, the settings icon
 * and the click listener supplied by the creator on a row inflated from the shared item_appmenu
 * layout.
 */
package com.raltalor.purple.android.app.purple.menu

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.raltalor.purple.android.app.purple.R
import mu.KLogging

class SettingsMenuItemHolder(
    layoutInflater: LayoutInflater,
    parent: ViewGroup?,
    private val itemClickListener: View.OnClickListener
) : MenuItemHolder<SettingsMenuItem>(inflate(layoutInflater, parent)) {

    /**
     * The cast throws if the root of item_appmenu is not an AppMenuItemView, so that layout must
     * keep this root type.
     */
    private val appMenuItemView: AppMenuItemView =
        itemView as AppMenuItemView

    override fun displayItem(item: SettingsMenuItem) {
        super.displayItem(item)
        itemView.setOnClickListener(itemClickListener)
        appMenuItemView.currentMenuItem = item
        appMenuItemView.setText(R.string.settings)
        appMenuItemView.setIcon(R.drawable.ic_settings)
    }

    companion object : KLogging() {
        @JvmStatic
        fun inflate(layoutInflater: LayoutInflater, parent: ViewGroup?): View {
            // The row comes back unattached; parent, when given, only supplies layout parameters.
            return layoutInflater.inflate(R.layout.item_appmenu, parent, false)
        }
    }
}
