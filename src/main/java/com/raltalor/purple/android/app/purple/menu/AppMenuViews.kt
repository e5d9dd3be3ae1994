/*
 * Custom views for the app menu: a text entry whose checked flag drives its selected drawable
 * state, a framed image whose height and padding can be set, and a search box that starts
 * expanded.
 */
package com.raltalor.purple.android.app.purple.menu

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SearchView

/** A text entry of the app menu with an optional icon; checked when it shows the current screen. */
class AppMenuItemView(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    var currentMenuItem: AppMenuItem? = null

    var isCheckable = false

    /**
     * isSelected follows isChecked only while isCheckable is true, and only when isChecked is
     * assigned, so isCheckable must be set first, as DynamicMenuItemHolder does.
     */
    var isChecked = false
        set(value) {
            field = value
            isSelected = isCheckable && value
        }

    init {
        gravity = Gravity.CENTER_VERTICAL
        // 16 dp in pixels, e.g. 48 px at density 3.0, used for all four paddings and for the gap
        // between icon and text.
        val padding = (16 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        compoundDrawablePadding = padding
    }

    /**
     * Puts the icon at the start edge (left in left-to-right layouts), sized to its intrinsic
     * bounds; 0 or null removes it.
     */
    fun setIcon(resId: Int) = setCompoundDrawablesRelativeWithIntrinsicBounds(resId, 0, 0, 0)

    fun setIcon(drawable: Drawable?) = setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
}

/** An image of the menu's header or footer. */
class AppMenuImageView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val imageView = ImageView(context).also {
        it.scaleType = ImageView.ScaleType.FIT_CENTER
        addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun reset() = imageView.setImageDrawable(null)

    fun setImage(drawable: Drawable?) = imageView.setImageDrawable(drawable)

    fun setImageHeight(height: Int) {
        imageView.layoutParams = imageView.layoutParams.also { it.height = height }
    }

    fun setImagePadding(left: Int, top: Int, right: Int, bottom: Int) = imageView.setPadding(left, top, right, bottom)
}

/** The search box of the menu. */
class AppMenuSearchView(context: Context, attrs: AttributeSet? = null) : SearchView(context, attrs) {

    init {
        setIconifiedByDefault(false)
    }

    /**
     * Only fills the field; false means the query is not submitted.
     */
    fun setQuery(query: String) = setQuery(query, false)
}
