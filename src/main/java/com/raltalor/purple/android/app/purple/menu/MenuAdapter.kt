/*
 * Turns an AppMenu into a flat list of typed rows for a RecyclerView menu and reports user actions
 * as an Rx stream. setData builds the rows in a fixed order: status bar spacer, then header rows
 * or a top placeholder with optional search, then an optional current-issue row with a separator,
 * the dynamic entries, an optional settings row, and the footer rows. It diffs the new rows
 * against the current ones, swaps the list and dispatches the changes. Each row's itemTypeId picks
 * its holder, and onBindViewHolder casts the row to the item class that matches the holder. Row
 * clicks and the search holder both feed menuActionSubject, which menuActions exposes read-only.
 */
package com.raltalor.purple.android.app.purple.menu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.raltalor.purple.android.app.FontManager
import com.raltalor.purple.android.app.menu.AppMenu
import com.raltalor.purple.android.app.menu.ImageNavigationItem
import com.raltalor.purple.android.app.menu.AppMenuEntry
import com.raltalor.purple.android.app.menu.SearchNavigationItem
import com.raltalor.purple.android.commons.deeplink.PurpleUrlPatterns
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class MenuAdapter(context: Context, private val appResourcesManager: FontManager) :
    RecyclerView.Adapter<MenuItemHolder<*>>() {

    /**
     * Events sent to subscribers: Select carries the clicked row, and Search carries a phrase.
     */
    sealed class MenuAction {
        data class Select(val appMenuItem: AppMenuItem) : MenuAction()
        data class Search(val phrase: String) : MenuAction()
    }

    private val layoutInflater = LayoutInflater.from(context)

    private val data = mutableListOf<AppMenuItem>()

    /**
     * The single checked row; setData moves it onto the new DynamicMenuItem that has the same
     * targetUrl, so it keeps pointing into data.
     */
    private var selectedItem: AppMenuItem? = null

    /**
     * Does nothing when no row is selected; otherwise unchecks that row and redraws it.
     */
    fun clearSelected() {
        selectedItem?.let {
            it.isChecked = false
            notifyItemChanged(data.indexOf(it))
            selectedItem = null
        }
    }

    fun setSelectedItem(item: AppMenuItem?) {
        // Acts only when the selection really changes and the new item is checkable or null;
        // selecting a non-checkable item leaves the old row checked, and passing null works like
        // clearSelected.
        if (selectedItem != item && (item == null || item.isCheckable)) {
            selectedItem?.let {
                it.isChecked = false
                notifyItemChanged(data.indexOf(it))
            }
            item?.let {
                it.isChecked = true
                notifyItemChanged(data.indexOf(it))
            }
            selectedItem = item
        }
    }

    /**
     * Shared by the dynamic, settings and current-issue holders; the clicked view must be an
     * AppMenuItemView, and nothing is emitted if it holds no item.
     */
    private val itemClickListener = View.OnClickListener {
        (it as AppMenuItemView).currentMenuItem?.also {
            menuActionSubject.onNext(MenuAction.Select(it))
        }
    }

    fun setData(
        appMenu: AppMenu,
        searchEnabled: Boolean,
        hasSettings: Boolean,
        hasShowCurrentIssue: Boolean
    ) {
        val entries = appMenu.entries
        val newItems = mutableListOf<AppMenuItem>()
        // The spacer is always the first row.
        newItems += StatusBarSpacerMenuItem
        appMenu.header?.let {
            var hasImage = false
            var hasSearch = false
            for (item in it.items) {
                when (item) {
                    is ImageNavigationItem -> {
                        newItems += ImageMenuItem(item, newItems.isEmpty())
                        hasImage = true
                    }
                    is SearchNavigationItem -> {
                        if (searchEnabled) {
                            newItems += SearchMenuItem
                            hasSearch = true
                        }
                    }
                }
            }
            // A header with search but no image gets a placeholder just before the search row, so
            // header items [search] give [spacer, placeholder, search].
            if (!hasImage && hasSearch) {
                newItems.add(newItems.size - 1, TopPlaceholderMenuItem)
            }
        } ?: run {
            // With no header, the placeholder always follows the spacer, and search comes after it
            // when enabled.
            newItems += TopPlaceholderMenuItem
            if (searchEnabled) {
                newItems += SearchMenuItem
            }
        }
        if (hasShowCurrentIssue) {
            newItems += ShowCurrentIssueMenuItem(
                AppMenuEntry().apply {
                    // A synthetic entry whose only content is the action URL that presents the
                    // current issue.
                    targetUrl = "pkapp:action/presentCurrentIssue"
                }
            )
            newItems += SeparatorMenuItem
        }
        val dynamicItems = entries.map { DynamicMenuItem(it) }
        (selectedItem as? DynamicMenuItem)?.let { selected ->
            for (dynamicItem in dynamicItems) {
                // Keeps the selection across reloads by copying isChecked onto the new row and
                // pointing selectedItem at it; if several entries share the URL, the last one
                // wins.
                if (dynamicItem.entry.targetUrl == selected.entry.targetUrl) {
                    dynamicItem.isChecked = selected.isChecked
                    selectedItem = dynamicItem
                }
            }
        }
        newItems += dynamicItems
        if (hasSettings) {
            // Only add the settings item if no menu entry already opens the settings
            val hasSettingsEntry = appMenu.entries.any { entry ->
                val matcher = PurpleUrlPatterns.settingsOpenPattern.matcher(entry.targetUrl)
                matcher.matches()
            }
            if (!hasSettingsEntry) {
                newItems += SettingsMenuItem
            }
        }
        // Footer rows always come last, after the dynamic and settings rows.
        appMenu.footer?.let {
            for (item in it.items) {
                when (item) {
                    is ImageNavigationItem -> {
                        newItems += ImageMenuItem(item)
                    }
                    is SearchNavigationItem -> {
                        if (searchEnabled) {
                            newItems += SearchMenuItem
                        }
                    }
                }
            }
        }

        // Items count as the same row when their ids match, and as unchanged when they are equal.
        // The diff is computed before data is replaced because the callback reads data as the old
        // list.
        val diff = DiffUtil.calculateDiff(
            object : DiffUtil.Callback() {
                override fun getOldListSize() = data.size

                override fun getNewListSize() = newItems.size

                override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
                    data[oldItemPosition].id == newItems[newItemPosition].id

                override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
                    data[oldItemPosition] == newItems[newItemPosition]
            })
        // The contents are replaced before dispatching, so the adapter already reads the new rows
        // when RecyclerView reacts to the notifications.
        data.clear()
        data.addAll(newItems)
        diff.dispatchUpdatesTo(this)
    }

    /**
     * Passes the holder to its own recycle when RecyclerView recycles its view.
     */
    override fun onViewRecycled(holder: MenuItemHolder<*>) {
        holder.recycle()
    }

    /**
     * These numbers must match the itemTypeId values returned by getItemViewType, and an unknown
     * type throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        when (viewType) {
            1 -> {
                DynamicMenuItemHolder(
                    layoutInflater, parent,
                    appResourcesManager, itemClickListener
                )
            }
            2 -> {
                SearchMenuItemHolder(layoutInflater, parent, menuActionSubject)
            }
            3 -> {
                StatusBarSpacerMenuItemHolder(layoutInflater, parent)
            }
            4 -> {
                SeparatorMenuItemHolder(layoutInflater, parent)
            }
            5 -> {
                ImageMenuItemHolder(layoutInflater, parent, appResourcesManager as FontManager)
            }
            6 -> {
                SettingsMenuItemHolder(layoutInflater, parent, itemClickListener)
            }
            7 -> {
                ShowCurrentIssueMenuItemHolder(layoutInflater, parent, itemClickListener)
            }
            8 -> {
                TopPlaceholderMenuItemHolder(layoutInflater, parent)
            }
            else -> {
                throw IllegalStateException("Unknown viewType: $viewType")
            }
        }

    /**
     * Each branch casts the row at the position to the class that belongs to the holder, so a row
     * whose itemTypeId maps to another holder fails with ClassCastException.
     */
    override fun onBindViewHolder(holder: MenuItemHolder<*>, position: Int) =
        when (holder) {
            is DynamicMenuItemHolder -> {
                (data[position] as DynamicMenuItem).let {
                    holder.displayItem(it)
                }
            }
            is SearchMenuItemHolder -> {
                (data[position] as SearchMenuItem).let {
                    holder.displayItem(it)
                }
            }
            is StatusBarSpacerMenuItemHolder -> {
                (data[position] as StatusBarSpacerMenuItem).let {
                    holder.displayItem(it)
                }
            }
            is SeparatorMenuItemHolder -> {
                (data[position] as SeparatorMenuItem).let {
                    holder.displayItem(it)
                }
            }
            is ImageMenuItemHolder -> {
                (data[position] as ImageMenuItem).let {
                    holder.displayItem(it)
                }
            }
            is TopPlaceholderMenuItemHolder -> {
                (data[position] as TopPlaceholderMenuItem).let {
                    holder.displayItem(it)
                }
            }
            is SettingsMenuItemHolder -> {
                (data[position] as SettingsMenuItem).let {
                    holder.displayItem(it)
                }
            }
            is ShowCurrentIssueMenuItemHolder -> {
                (data[position] as ShowCurrentIssueMenuItem).let {
                    holder.displayItem(it)
                }
            }
            else -> Unit
        }

    override fun getItemViewType(position: Int) = data[position].itemTypeId

    override fun getItemCount() = data.size

    /**
     * Returns the adapter's own list rather than a copy, so it reflects later setData calls.
     */
    fun getData(): List<AppMenuItem> = data

    /**
     * A PublishSubject, so subscribers get only the actions emitted after they subscribe.
     */
    private val menuActionSubject = PublishSubject.create<MenuAction>()

    /**
     * hide() keeps callers from casting back to the subject and emitting into it.
     */
    fun menuActions(): Observable<MenuAction> = menuActionSubject.hide()
}
