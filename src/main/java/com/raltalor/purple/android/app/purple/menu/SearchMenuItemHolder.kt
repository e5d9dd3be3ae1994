/*
 * Binds the menu's search row. On each display it registers itself as the AppMenuSearchView's
 * query listener. On submit it checks the trimmed query and either shows a short toast or emits a
 * Search action to menuActionSubject and clears the field.
 */
package com.raltalor.purple.android.app.purple.menu

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.SearchView
import com.raltalor.purple.android.app.purple.R
import io.reactivex.subjects.Subject
import mu.KLogging

class SearchMenuItemHolder(
    layoutInflater: LayoutInflater,
    parent: ViewGroup?,
    private val menuActionSubject: Subject<MenuAdapter.MenuAction>,
) : MenuItemHolder<SearchMenuItem>(
    inflate(
        layoutInflater,
        parent,
    ),
), SearchView.OnQueryTextListener {

    private val appMenuSearchView: AppMenuSearchView = itemView as AppMenuSearchView

    override fun displayItem(item: SearchMenuItem) {
        super.displayItem(item)
        appMenuSearchView.setOnQueryTextListener(this)
    }

    /**
     * Trimming happens before the length check, so "  ab " counts as 2 characters and only shows
     * the toast, while " abc" is emitted as "abc". Returning true in both branches marks the
     * submit as handled by this listener.
     */
    override fun onQueryTextSubmit(query: String): Boolean {
        val trimmedQuery = query.trim()
        if (TextUtils.isEmpty(trimmedQuery) || trimmedQuery.length < MIN_SEARCH_LENGTH) {
            val context = itemView.context as Activity
            Toast.makeText(context, R.string.search_message, Toast.LENGTH_SHORT).show()
        } else {
            menuActionSubject.onNext(MenuAdapter.MenuAction.Search(trimmedQuery))
            appMenuSearchView.setQuery("")
        }
        return true
    }

    /**
     * Returning false leaves text changes to the SearchView's default handling, and nothing is
     * done per keystroke.
     */
    override fun onQueryTextChange(newText: String): Boolean = false

    companion object : KLogging() {
        private val MIN_SEARCH_LENGTH = 3
        fun inflate(layoutInflater: LayoutInflater, parent: ViewGroup?): View =
            layoutInflater.inflate(R.layout.item_appmenu_search, parent, false)
    }
}
