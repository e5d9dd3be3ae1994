/*
 * Binds the app menu's items to views. DynamicMenuItemHolder fills an AppMenuItemView with an
 * entry's title and checked state, and loads its icon off the main thread. The other holders are
 * plain views that only give the menu a fixed height or a line.
 */
package com.raltalor.purple.android.app.purple.menu

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.raltalor.purple.android.app.FontManager
import com.raltalor.purple.android.app.purple.R
import com.raltalor.purple.android.kiosk.purple.util.StatusBarUtils
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers

/** An entry of the app menu's navigation: its title and its icon from the app resources. */
class DynamicMenuItemHolder(
    layoutInflater: LayoutInflater,
    parent: ViewGroup?,
    private val appResourcesManager: FontManager,
    private val itemClickListener: View.OnClickListener
) : MenuItemHolder<DynamicMenuItem>(layoutInflater.inflate(R.layout.item_appmenu, parent, false)) {

    /**
     * The layout's root must be an AppMenuItemView; otherwise this cast fails when the holder is
     * created.
     */
    private val appMenuItemView = itemView as AppMenuItemView

    override fun displayItem(item: DynamicMenuItem) {
        super.displayItem(item)
        itemView.setOnClickListener(itemClickListener)
        appMenuItemView.currentMenuItem = item
        appMenuItemView.text = item.entry.title
        appMenuItemView.isCheckable = true
        appMenuItemView.isChecked = item.isChecked
        // Clears any earlier icon, so the view shows none until the load below finishes.
        appMenuItemView.setIcon(null)
        // A checked entry with an active icon uses that; a checked entry without one, or any
        // unchecked entry, uses iconUrl.
        val iconUrl = if (item.isChecked && item.entry.activeIconUrl != null) item.entry.activeIconUrl else item.entry.iconUrl
        // Finds the file and decodes it on the io scheduler, then sets the icon on the main
        // thread; a missing file or an undecodable image gives null, which ends the Maybe empty
        // and leaves the icon cleared.
        disposables += Maybe.fromCallable<Drawable> {
            appResourcesManager.getFontFile(iconUrl)?.let { BitmapDrawable.createFromPath(it.path) }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ appMenuItemView.setIcon(it) }, {})
    }
}

/** Room for the status bar above the menu. */
class StatusBarSpacerMenuItemHolder(layoutInflater: LayoutInflater, parent: ViewGroup?) :
    MenuItemHolder<StatusBarSpacerMenuItem>(View(layoutInflater.context)) {

    init {
        itemView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, StatusBarUtils.getStatusBarHeight(layoutInflater.context)
        )
    }
}

/** A line between the current issue and the entries. */
class SeparatorMenuItemHolder(layoutInflater: LayoutInflater, parent: ViewGroup?) :
    MenuItemHolder<SeparatorMenuItem>(View(layoutInflater.context)) {

    init {
        itemView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1)
        // 0x1f000000 is black at alpha 0x1f, about 12% opacity, on a line one pixel high.
        itemView.setBackgroundColor(0x1f000000)
    }
}

/** Room at the top of a menu without a header image. */
class TopPlaceholderMenuItemHolder(layoutInflater: LayoutInflater, parent: ViewGroup?) :
    MenuItemHolder<TopPlaceholderMenuItem>(View(layoutInflater.context)) {

    init {
        // 56 dp in pixels, e.g. 112 px at density 2.0.
        val height = (56 * layoutInflater.context.resources.displayMetrics.density).toInt()
        itemView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
    }
}
